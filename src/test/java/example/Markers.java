/*
 * Example mixing both marker classes; the new Object has no marker and is expected as 0.
 */
package example;

import benchmark.internal.Benchmark;
import benchmark.internal.BenchmarkN;

public class Markers {
    static class A { Object f; }

    public static void main(String[] args) {
        BenchmarkN.alloc(1);
        A a = new A();
        Object b = new Object();
        BenchmarkN.test(1, a);
        Benchmark.test(2, b);
        // null and the never-written a.f both expect every id seen, 0 and 1.
        Benchmark.test(3, null);
        Benchmark.test(4, a.f);
    }
}
