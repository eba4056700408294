/*
 * Pairs a method's full name with its Soot method object.
 */
package core;

import soot.SootMethod;

class MethodInfo {
    String methodFullName;
    SootMethod sm;

    MethodInfo(String methodFullName, SootMethod sootMethod) {
        this.methodFullName = methodFullName;
        this.sm = sootMethod;
    }
}
