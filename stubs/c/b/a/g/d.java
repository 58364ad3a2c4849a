/* Stand-in for the speech SDK's synthesis modes (not served): online, or online and offline. */
package c.b.a.g;

public enum d {
    ONLINE, MIX
}
