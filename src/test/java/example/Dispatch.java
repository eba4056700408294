/*
 * Example of virtual dispatch: each make body marks its own allocation, while the receivers' own
 * new expressions carry no marker.
 */
package example;

import benchmark.internal.Benchmark;

public class Dispatch {
    interface Maker { Object make(); }

    static class A implements Maker {
        public Object make() { Benchmark.alloc(1); return new Object(); }
    }

    static class B extends A {
        public Object make() { Benchmark.alloc(2); return new Object(); }
    }

    static class C extends A { }

    public static void main(String[] args) {
        A a = new A();
        a.make();
        A b = new B();
        // b holds a B, so only the override runs and the test expects 2.
        Benchmark.test(1, b.make());
        Maker c = new C();
        // C declares no make and inherits A's, so the test expects 1.
        Benchmark.test(2, c.make());
    }
}
