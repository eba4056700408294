/*
 * Smallest example: two A objects, one B stored in a field, and four queries on locals and on the
 * field.
 */
package example;

import benchmark.internal.Benchmark;

public class Basic {
    static class A { B f; }
    static class B { }

    public static void main(String[] args) {
        Benchmark.alloc(1);
        A a = new A();
        Benchmark.alloc(2);
        A b = new A();
        Benchmark.alloc(3);
        B x = new B();
        a.f = x;
        // b = a runs on only one branch, so query 2 expects both 1 and 2.
        if (args.length > 1) {
            b = a;
        }
        Benchmark.test(1, a);
        Benchmark.test(2, b);
        Benchmark.test(3, a.f);
        B y = a.f;
        Benchmark.test(4, y);
    }
}
