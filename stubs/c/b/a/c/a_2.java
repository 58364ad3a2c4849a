/* Stand-in for the speech SDK's authorisation answer (not served): h() success, d() the error. */
package c.b.a.c;

public class a_2 {
    private final b error;

    public a_2(b error) {
        this.error = error;
    }

    public boolean h() {
        return error == null;
    }

    public b d() {
        return error;
    }
}
