package core;

import soot.PackManager;
import soot.Transform;

/**
 * Runs WholeProgramTransformer as Soot's whole-program phase. args[0] is the class path of the
 * program to analyse (with the benchmark marker classes), args[1] its main class.
 */
public class PointerAnalysis {
    public static void main(String[] args) {
        PackManager.v().getPack("wjtp").add(new Transform("wjtp.mypta", new WholeProgramTransformer()));
        // -w runs whole-program packs such as wjtp, -pp adds the JVM's classes, and -f n writes no
        // class files.
        soot.Main.main(new String[] {
            "-w", "-pp", "-f", "n",
            "-p", "cg.spark", "enabled:true",
            "-p", "cg", "implicit-entry:false",
            "-cp", args[0],
            args[1]
        });
    }
}
