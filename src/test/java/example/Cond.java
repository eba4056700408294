/*
 * Example of a field store made inside a callee that is reached on only one branch.
 */
package example;

import benchmark.internal.Benchmark;

public class Cond {
    static class A { B f; }
    static class B { }

    static void set(A p, B q) { p.f = q; }

    public static void main(String[] args) {
        Benchmark.alloc(1);
        A a = new A();
        Benchmark.alloc(2);
        B b1 = new B();
        a.f = b1;
        // Because set may not run, the test expects a.f to keep 2 and gain 3.
        if (args.length > 0) {
            Benchmark.alloc(3);
            B b2 = new B();
            set(a, b2);
        }
        Benchmark.test(1, a.f);
    }
}
