// Stand-in for an unplaced, machine-renamed helper of the JPush (JCore) SDK, which no registry here
// serves. The app calls it once before it creates its notification channel; the SDK's own work there
// is unknown and nothing the app reads depends on it, so the stand-in does nothing.
package cn.jiguang.commons.G;

public final class b_2 {
    private b_2() {}

    public static void l() {}
}
