/*
 * Example of call binding: arguments, this and return values flow between caller and callee, and
 * one call goes through an interface to a Box.
 */
package example;

import benchmark.internal.Benchmark;

public class Calls {
    interface Getter { Object get(); }

    static class Box implements Getter {
        Object f;

        void put(Object o) { this.f = o; }

        public Object get() { return this.f; }
    }

    static Object id(Object o) { return o; }

    /**
     * Reached twice, once with o1 and once with o2, so query 2 expects 1 and 2.
     */
    static void show(Object o) { Benchmark.test(2, o); }

    public static void main(String[] args) {
        Benchmark.alloc(1);
        Object o1 = new Object();
        Benchmark.alloc(2);
        Object o2 = new Object();
        Benchmark.test(1, id(o1));
        show(o1);
        show(o2);
        Benchmark.alloc(3);
        Box b = new Box();
        b.put(o1);
        Benchmark.test(3, b.f);
        // The static type is the interface; the test expects get to resolve to Box.get and yield
        // 1.
        Getter g = b;
        Benchmark.test(4, g.get());
    }
}
