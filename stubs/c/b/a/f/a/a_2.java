/* Stand-in for the speech SDK's log switch (not served; the names are the ones VoiceUtils calls). */
package c.b.a.f.a;

public class a_2 {
    private static boolean printable;

    public static void a(boolean printable) {
        a_2.printable = printable;
    }
}
