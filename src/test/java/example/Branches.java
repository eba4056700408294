/*
 * Example of stores and merges, where each query's expected set depends on which assignments
 * surely run.
 */
package example;

import benchmark.internal.Benchmark;

public class Branches {
    static class A { Object f; }

    public static void main(String[] args) {
        Benchmark.alloc(1);
        A a = new A();
        Benchmark.alloc(2);
        a.f = new Object();
        Benchmark.alloc(3);
        // This store always runs after the store of 2, so query 1 expects only 3.
        a.f = new Object();
        Benchmark.test(1, a.f);
        Object y;
        // Both arms assign y, so query 2 expects 4 and 5.
        if (args.length > 0) {
            Benchmark.alloc(4);
            y = new Object();
        } else {
            Benchmark.alloc(5);
            y = new Object();
        }
        Benchmark.test(2, y);
        int i = 0;
        // The loop may run zero times, so after it a.f keeps 3 and gains 6.
        while (i < args.length) {
            Benchmark.alloc(6);
            a.f = new Object();
            i++;
        }
        Benchmark.test(3, a.f);
    }
}
