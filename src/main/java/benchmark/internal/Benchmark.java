package benchmark.internal;

/**
 * Marker calls read by the analysis: alloc(n) marks the next new as allocation n, and test(n, v)
 * asks what v may point to. Nothing needs to run them.
 */
public class Benchmark {
    /**
     * Bodies stay empty because the analysis reads the calls, never their effects.
     */
    public static void alloc(int id) {
    }

    public static void test(int id, Object targetVariable) {
    }
}
