/* Stand-in for the speech SDK's error (not served): c() is its message. */
package c.b.a.c;

public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
