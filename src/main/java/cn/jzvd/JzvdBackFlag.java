package cn.jzvd;

/**
 * Reads and clears Jzvd's package-private tmp_test_back (Jzvd.setUp sets it when a player is given
 * the video a tiny window is already playing), for players outside this package.
 */
public class JzvdBackFlag {
    public static boolean take(Jzvd jzvd) {
        boolean back = jzvd.tmp_test_back;
        jzvd.tmp_test_back = false;
        return back;
    }
}
