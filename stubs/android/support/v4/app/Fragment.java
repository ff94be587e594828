/*
 * Stand-in for the support library's Fragment, which is served only as an AAR. It is the
 * platform's own android.app.Fragment under the support name.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
