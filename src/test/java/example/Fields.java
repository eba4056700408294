/*
 * Example of aliasing through a field and of separate array slots.
 */
package example;

import benchmark.internal.Benchmark;

public class Fields {
    static class A { Object f; }

    public static void main(String[] args) {
        Benchmark.alloc(1);
        A a = new A();
        Benchmark.alloc(2);
        Object o2 = new Object();
        Benchmark.alloc(3);
        Object o3 = new Object();
        a.f = o2;
        // b aliases a, so the next store replaces a.f and query 1 expects 3.
        A b = a;
        b.f = o3;
        // The test expects the two slots kept apart: arr[0] gives 2 and arr[1] gives 1.
        Object[] arr = new Object[2];
        arr[0] = o2;
        arr[1] = a;
        Benchmark.test(1, a.f);
        Benchmark.test(2, arr[0]);
        Benchmark.test(3, arr[1]);
    }
}
