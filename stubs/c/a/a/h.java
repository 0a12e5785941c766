/*
 * Stand-in for the attribution SDK's event, under the name the game calls: an event token.
 */
package c.a.a;

public class h {
    final String eventToken;

    public h(String eventToken) {
        this.eventToken = eventToken;
    }
}
