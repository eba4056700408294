/*
 * Computes, for each test query in a Soot program, the allocation ids its variable may point to,
 * by walking statements from the main method and inlining each call it meets. Each method
 * activation gets its own name prefix of signature plus entry count, so keys look like "<sig>2@r0"
 * or "<sig>2@r0#f". Allocations and copies are passed to the anderson object as new and assign
 * constraints, and the answers are read back from it through getPointsToSet. Queries met in main
 * outside a conditional region are answered at once; the rest are recorded and answered after the
 * walk. Empty answers fall back to every allocation id seen.
 */
package core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import soot.Local;
import soot.MethodOrMethodContext;
import soot.Scene;
import soot.SceneTransformer;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.ArrayRef;
import soot.jimple.DefinitionStmt;
import soot.jimple.GotoStmt;
import soot.jimple.IfStmt;
import soot.jimple.InstanceFieldRef;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.IntConstant;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.LookupSwitchStmt;
import soot.jimple.NewArrayExpr;
import soot.jimple.NewExpr;
import soot.jimple.ParameterRef;
import soot.jimple.ReturnStmt;
import soot.jimple.SpecialInvokeExpr;
import soot.jimple.TableSwitchStmt;
import soot.jimple.ThisRef;
import soot.jimple.toolkits.callgraph.ReachableMethods;
import soot.util.queue.QueueReader;

public class WholeProgramTransformer extends SceneTransformer {
	/**
	 * Query id to the variable keys recorded for it while walking; the tree order makes ids
	 * iterate ascending.
	 */
	TreeMap<Integer, HashSet<String>> queries;
	/**
	 * How many times each method (keyed by toString) has been entered; the count is part of every
	 * key, so the second entry of m names its locals "<sig of m>2@...".
	 */
	Map<String, Integer> methodRecord;
	/**
	 * Simple method name to the reachable methods with a body that carry that name; filled before
	 * the walk and read by dispatch.
	 */
	Map<String, HashSet<MethodInfo>> methodBody;
	/**
	 * Query id to its finished output line, such as "3: 1 2\n".
	 */
	Map<Integer, String> outputAns;

	Anderson anderson;
	SootMethod startPoint = null;
	/**
	 * Id passed to the most recent alloc call; the next new expression consumes it and resets it
	 * to 0, so a new without a preceding alloc records 0.
	 */
	Integer allocId = 0;
	/**
	 * Every allocation id recorded by a new expression, also used as the answer when a query's
	 * points-to set is empty.
	 */
	TreeSet<Integer> naiveAns = new TreeSet<Integer>();
	/**
	 * Methods on the current inlining path, used to stop recursion and bound depth.
	 */
	HashSet<SootMethod> methodStack = new HashSet<SootMethod>();

	String answer = "";

	@Override
	protected void internalTransform(String phaseName, Map<String, String> options) {

		// The maps are created afresh on each run of the phase.
		queries = new TreeMap<Integer, HashSet<String>>();
		methodRecord = new HashMap<String, Integer>();
		methodBody = new HashMap<String, HashSet<MethodInfo>>();
		outputAns = new TreeMap<Integer, String>();

		anderson = new Anderson();

		ReachableMethods reachableMethods = Scene.v().getReachableMethods();
		QueueReader<MethodOrMethodContext> qr = reachableMethods.listener();

		while (qr.hasNext()) {
			SootMethod sm = qr.next().method();
			if (sm.hasActiveBody()) {
				// Bodies are grouped by simple name, so a call can be redirected to the same-named
				// reachable method that a type of its receiver runs.
				if(!methodBody.containsKey(sm.getName())) {
					HashSet<MethodInfo> mInfo = new HashSet<MethodInfo>();
					methodBody.put(sm.getName(), mInfo);
				}
				HashSet<MethodInfo> mInfo = methodBody.get(sm.getName());
				mInfo.add(new MethodInfo(sm.getSignature(), sm));
			}
		}

		startPoint = Scene.v().getMainMethod();
		// The walk starts at main with no arguments and empty caller and receiver names, so its
		// parameter and this bindings are skipped.
		analysisMethod(false, startPoint, new ArrayList<Value>(), "", "", "");

		// Only queries deferred during the walk are computed here, against the constraints from
		// the whole program.
		for (Integer queryID : queries.keySet()) {

			answer = "";
			answer += queryID.toString() + ":";
			HashSet<String> valSet = queries.get(queryID);
			TreeSet<Integer> result = new TreeSet<Integer>();

			for (String val : valSet) {

				if (val.contains("#")) {
					// A field or array key is split at its last '#', e.g. "<sig>1@r0#f" gives
					// local "<sig>1@r0" and field "f".
					int index = val.lastIndexOf('#');
					String local = val.substring(0, index);
					String field = val.substring(index + 1);
					result.addAll(anderson.getPointsToSet(local, field));
				} else if (val.equals("naive")) {
					result.addAll(naiveAns);
				} else {
					result.addAll(anderson.getPointsToSet(val, null));
				}

			}
			if (result == null) {
				result = naiveAns;
			}
			if (result != null) {
				// An empty set is replaced by all allocation ids seen, so a query line never lists
				// zero ids.
				if (result.isEmpty()) {
					result = naiveAns;
				}
				for (Integer i : result) {
					answer += " " + i;
				}
			}
			answer += "\n";
			// This overwrites any line an immediate answer stored earlier under the same id.
			outputAns.put(queryID, answer);
		}
		
		answer ="";
		// The answers map is sorted, so the lines print in ascending order of the query ids.
		for(Integer ansID:outputAns.keySet()) {
			answer+=outputAns.get(ansID);
		}
		AnswerPrinter.printAnswer(answer);

		return;
	}

	/**
	 * With lazy set, the key is only queued under the id for the final pass; otherwise the line is
	 * built now from the constraints collected so far and stored, replacing any earlier line for
	 * that id.
	 */
	void updateAnswer(Integer queryid, String var, boolean lazy) {
		if (lazy) {
			if (!queries.containsKey(queryid)) {
				HashSet<String> varSet = new HashSet<String>();
				queries.put(queryid, varSet);
			}
			HashSet<String> varSet = queries.get(queryid);
			varSet.add(var);
		} else {
			
			String tmpAns = "";
			TreeSet<Integer> ret=new TreeSet<Integer>();

			if (var.contains("#")) {
				int index = var.lastIndexOf('#');
				String local = var.substring(0, index);
				String field = var.substring(index + 1);
				ret.addAll(anderson.getPointsToSet(local, field));
			} else if (var.equals("naive")) {
				ret.addAll(naiveAns);
			} else {
				ret.addAll(anderson.getPointsToSet(var, null));
			}
			tmpAns += queryid.toString() + ":";
			if (ret != null) {
				if (ret.isEmpty()) {
					// As in the final pass, an empty set falls back to all allocation ids seen.
					ret = naiveAns;
				}
				for (Integer i : ret) {
					tmpAns += " " + i;
				}
			}
			tmpAns += "\n";
			outputAns.put(queryid, tmpAns);
		}
	}

	/**
	 * Inlines one activation of sm and returns the keys of the values its return statements yield;
	 * args, callerName, receiverName and callerTimes let parameter and this statements name the
	 * caller's variables.
	 */
	HashSet<String> analysisMethod(Boolean methodIsCover, SootMethod sm, List<Value> args, String callerName,
			String receiverName, String callerTimes) {
		HashSet<String> returnValue = new HashSet<String>();
		// Inlining depth is capped at 100, and a method is not inlined again while it is still being
		// analysed, so that recursion ends. A call cut off this way contributes nothing and returns
		// no values.
		if (methodStack.size() > 100 || methodStack.contains(sm)) {
			return returnValue;
		}

		// The entry count is bumped before the body check, so even bodiless methods advance it.
		Integer calledTimes = 1;
		if (methodRecord.containsKey(sm.toString())) {
			calledTimes = methodRecord.get(sm.toString());
			calledTimes += 1;
		}
		methodRecord.put(sm.toString(), calledTimes);

		// isCover stays set while inside a conditional region (between an if and its join point)
		boolean isCover = methodIsCover;
		// depth counts open if regions; gotoTarget holds forward jump targets that close them,
		// compared by statement text.
		int depth = 0;
		Stack<String> gotoTarget = new Stack<String>();
		// Text of statements already visited; a goto to one of them is a back edge.
		HashSet<String> oldUnit = new HashSet<String>();
		if (!sm.hasActiveBody()) {
			return returnValue;
		}
		methodStack.add(sm);

		for (Unit u : sm.getActiveBody().getUnits()) {

			// Added before the goto check, so a goto to itself counts as a back edge.
			oldUnit.add(u.toString());
			if (u instanceof IfStmt) {
				// The if itself is not analysed; every statement after it is treated as
				// conditional until depth returns to 0.
				depth++;
				isCover = true;
				continue;
			} else if (u instanceof GotoStmt) {
				Unit target = ((GotoStmt) u).getTarget();
				// A back edge, as at the end of a loop, closes one region.
				if (oldUnit.contains(target.toString())) {
					depth--;
					if (depth == 0) {
						isCover = methodIsCover;
					}
				} else if (gotoTarget.size() < depth) {
					gotoTarget.push(target.toString());
				}
				continue;
			} else if (u instanceof TableSwitchStmt || u instanceof LookupSwitchStmt) {
				// Switches neither open regions nor produce constraints.
				continue;
			} else {
				String top = null;
				if (!gotoTarget.empty()) {
					top = gotoTarget.peek();
				}
				// Example: an if gives depth 1; a goto to L pushes L; when a statement whose text
				// equals L is reached, depth drops to 0 and isCover returns to the caller's value.
				if (u.toString().equals(top)) {
					depth--;
					if (depth == 0) {
						isCover = methodIsCover;
					}
					gotoTarget.pop();
				}
			}

			HashSet<String> unitReturn = analysisUnit(isCover, u, sm, args, calledTimes, callerName, receiverName,
					callerTimes);
			// Only return statements add to the method's returned keys.
			if (u instanceof ReturnStmt) {
				returnValue.addAll(unitReturn);
			}
		}
		// Removed on exit so later calls that are not nested can inline sm again.
		methodStack.remove(sm);
		return returnValue;
	}

	/**
	 * Turns one statement into constraints, queries or an inlined call; only a return statement
	 * yields keys.
	 */
	HashSet<String> analysisUnit(boolean isCover, Unit u, SootMethod sm, List<Value> args, Integer calledTimes,
			String callerName, String receiverName, String callerTimes) {

		HashSet<String> returnValue = new HashSet<String>();

		if (u instanceof InvokeStmt) {
			InvokeExpr ie = ((InvokeStmt) u).getInvokeExpr();
			if (ie.getMethod().toString().equals("<benchmark.internal.BenchmarkN: void alloc(int)>")|| ie.getMethod().toString().equals("<benchmark.internal.Benchmark: void alloc(int)>") ) {
				// The alloc id must be an int constant; it tags the next new expression in walk
				// order.
				allocId = ((IntConstant) ie.getArgs().get(0)).value;
			} else if (ie.getMethod().toString().equals("<benchmark.internal.BenchmarkN: void test(int,java.lang.Object)>")
					|| ie.getMethod().toString().equals("<benchmark.internal.Benchmark: void test(int,java.lang.Object)>")) {
				Value v = ie.getArgs().get(1);
				Integer id = ((IntConstant) ie.getArgs().get(0)).value;
				boolean lazy = true;
				// Queries in main outside any conditional region are answered at once from the
				// constraints so far; all others are deferred to the final pass.
				if (sm.toString().equals(startPoint.toString()) && !isCover) {
					lazy = false;
				}
				if (v instanceof Local) {
					// A local queried as the second test argument becomes, for example,
					// "<sig>1@r2".
					updateAnswer(id, sm.getSignature() + calledTimes.toString() + "@" + v.toString(), lazy);
				} else if (v instanceof InstanceFieldRef || v instanceof ArrayRef) {

					if (v instanceof InstanceFieldRef) {
						updateAnswer(id, sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) v).getBase().toString() + "#"
								+ ((InstanceFieldRef) v).getField().getName(), lazy);
					} else if (v instanceof ArrayRef) {
						// Array elements are keyed by the index's text, e.g. "r1#0" or "r1#i0", so
						// different index expressions give different keys.
						updateAnswer(id, sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) v).getBase().toString() + "#" + ((ArrayRef) v).getIndex().toString(),
								lazy);
					}
				} else {
					updateAnswer(id, "naive", lazy);
				}
			} else {

				List<Value> callArgs = ie.getArgs();
				SootMethod callMethod = ie.getMethod();

				if (ie instanceof InstanceInvokeExpr) {
					// The receiver is named in this activation, so its known points-to types drive
					// dispatch.
					String receiverLocal = sm.getSignature() + calledTimes.toString() + "@"
							+ ((InstanceInvokeExpr) ie).getBase().toString();
					HashSet<SootMethod> targets = dispatch(anderson.getPointsToType(receiverLocal), callMethod);
					// resolve the callee through the points-to types of the receiver when the declared
					// target has no body, or when a receiver type runs another method for this call. If
					// the declared target has no body and the receiver no known types, nothing is analysed.
					if (!callMethod.hasActiveBody()
							|| !(ie instanceof SpecialInvokeExpr) && !Collections.singleton(callMethod).containsAll(targets)) {
						// Each resolved target may run, so every one is analysed as conditional.
						for (SootMethod target : targets) {
							analysisMethod(true, target, callArgs, sm.getSignature(),
									((InstanceInvokeExpr) ie).getBase().toString(), calledTimes.toString());
						}

					} else {
						// A special invoke, or a call whose receiver types resolve to nothing but
						// the declared method, is inlined directly with the current flag.
						analysisMethod(isCover, callMethod, callArgs, sm.getSignature(),
								((InstanceInvokeExpr) ie).getBase().toString(), calledTimes.toString());
					}
				} else {
					// Static calls have no receiver, so the callee skips its this binding.
					analysisMethod(isCover, callMethod, callArgs, sm.getSignature(), "", calledTimes.toString());
				}
			}
		} else if (u instanceof DefinitionStmt) {
			// u is an assignment
			Value right = ((DefinitionStmt) u).getRightOp();
			Value left = ((DefinitionStmt) u).getLeftOp();
			// The allocation is bound to the left side's key, with a field name for field stores
			// or the index text for array stores.
			if (right instanceof NewExpr || right instanceof NewArrayExpr) {
				String local = null;
				String field = null;
				if (left instanceof Local) {
					local = sm.getSignature() + calledTimes.toString() + "@" + left.toString();
				} else if (left instanceof InstanceFieldRef) {
					local = sm.getSignature() + calledTimes.toString() + "@"
							+ ((InstanceFieldRef) left).getBase().toString();
					field = ((InstanceFieldRef) left).getField().getName();
				} else if (left instanceof ArrayRef) {
					field = ((ArrayRef) left).getIndex().toString();
					local = sm.getSignature() + calledTimes.toString() + "@" + ((ArrayRef) left).getBase().toString();
				}
				naiveAns.add(allocId);
				// The allocated type's name is passed with the id, for getPointsToType to return
				// later.
				anderson.addNewConstraint(isCover, allocId, local, field, right.getType().toString());
				allocId = 0;
			} else if (right instanceof InvokeExpr) {
				List<Value> callArgs = ((InvokeExpr) right).getArgs();
				SootMethod callMethod = ((InvokeExpr) right).getMethod();
				HashSet<String> ret = new HashSet<String>();
				if (right instanceof InstanceInvokeExpr) {
					String receiverLocal = sm.getSignature() + calledTimes.toString() + "@"
							+ ((InstanceInvokeExpr) right).getBase().toString();
					HashSet<SootMethod> targets = dispatch(anderson.getPointsToType(receiverLocal), callMethod);
					if (!callMethod.hasActiveBody()
							|| !(right instanceof SpecialInvokeExpr) && !Collections.singleton(callMethod).containsAll(targets)) {
						for (SootMethod target : targets) {
							ret.addAll(analysisMethod(true, target, callArgs, sm.getSignature(),
									((InstanceInvokeExpr) right).getBase().toString(), calledTimes.toString()));
						}

					} else {
						ret = analysisMethod(isCover, callMethod, callArgs, sm.getSignature(),
								((InstanceInvokeExpr) right).getBase().toString(), calledTimes.toString());
					}
				} else {
					ret = analysisMethod(isCover, callMethod, callArgs, sm.getSignature(), "", calledTimes.toString());
				}
				boolean first = true;
				if (!ret.isEmpty()) {
					String tolocal = null;
					String tofield = null;
					String fromlocal = null;
					String fromfield = null;
					for (String retVal : ret) {
						// only the first returned value may be a strong update
						boolean valueIsCover = first ? isCover : true;
						first = false;
						// Returned keys with '#' name a field or element of a callee local, split
						// at the last '#'.
						if (retVal.contains("#")) {
							int index = retVal.lastIndexOf('#');
							fromlocal = retVal.substring(0, index);
							fromfield = retVal.substring(index + 1);
						} else {
							fromlocal = retVal;
						}
						if (left instanceof Local) {
							tolocal = sm.getSignature() + calledTimes.toString() + "@" + left.toString();
							anderson.addAssignConstraint(valueIsCover, fromlocal, tolocal, fromfield, tofield);
						} else if (left instanceof InstanceFieldRef) {

							tolocal = sm.getSignature() + calledTimes.toString() + "@"
									+ ((InstanceFieldRef) left).getBase().toString();
							tofield = ((InstanceFieldRef) left).getField().getName();
							anderson.addAssignConstraint(valueIsCover, fromlocal, tolocal, fromfield, tofield);
						} else if (left instanceof ArrayRef) {
							tofield = ((ArrayRef) left).getIndex().toString();
							tolocal = sm.getSignature() + calledTimes.toString() + "@"
									+ ((ArrayRef) left).getBase().toString();
							anderson.addAssignConstraint(valueIsCover, fromlocal, tolocal, fromfield, tofield);
						}
					}
				}
			} else {
				// Local copy: both keys are in this activation.
				if (left instanceof Local && right instanceof Local) {
					String fromlocal = sm.getSignature() + calledTimes.toString() + "@" + right.toString();
					String tolocal = sm.getSignature() + calledTimes.toString() + "@" + left.toString();
					anderson.addAssignConstraint(isCover, fromlocal, tolocal, null, null);
				} else if (left instanceof Local && (right instanceof InstanceFieldRef || right instanceof ArrayRef)) {
					String fromlocal = null;
					String fromfield = null;
					if (right instanceof InstanceFieldRef) {
						fromfield = ((InstanceFieldRef) right).getField().getName();
						fromlocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) right).getBase().toString();
					} else if (right instanceof ArrayRef) {
						fromfield = ((ArrayRef) right).getIndex().toString();
						fromlocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) right).getBase().toString();
					}
					String tolocal = sm.getSignature() + calledTimes.toString() + "@" + left.toString();
					anderson.addAssignConstraint(isCover, fromlocal, tolocal, fromfield, null);

				} else if ((left instanceof InstanceFieldRef || left instanceof ArrayRef) && right instanceof Local) {
					String fromlocal = sm.getSignature() + calledTimes.toString() + "@" + right.toString();
					String tolocal = null;
					String tofield = null;
					if (left instanceof InstanceFieldRef) {
						tofield = ((InstanceFieldRef) left).getField().getName();
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) left).getBase().toString();
					} else if (left instanceof ArrayRef) {
						tofield = ((ArrayRef) left).getIndex().toString();
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) left).getBase().toString();
					}
					anderson.addAssignConstraint(isCover, fromlocal, tolocal, null, tofield);
				} else if ((left instanceof InstanceFieldRef || left instanceof ArrayRef)
						&& (right instanceof InstanceFieldRef || right instanceof ArrayRef)) {
					String fromlocal = null;
					String fromfield = null;
					String tolocal = null;
					String tofield = null;
					if (left instanceof InstanceFieldRef) {
						tofield = ((InstanceFieldRef) left).getField().getName();
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) left).getBase().toString();
					} else if (left instanceof ArrayRef) {
						tofield = ((ArrayRef) left).getIndex().toString();
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) left).getBase().toString();
					}
					if (right instanceof InstanceFieldRef) {
						fromfield = ((InstanceFieldRef) right).getField().getName();
						fromlocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) right).getBase().toString();
					} else if (right instanceof ArrayRef) {
						fromfield = ((ArrayRef) right).getIndex().toString();
						fromlocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) right).getBase().toString();
					}
					
					anderson.addAssignConstraint(isCover, fromlocal, tolocal, fromfield, tofield);
				} else if (right instanceof ParameterRef) {
					// An empty argument list, as for main, means there is no caller value to bind.
					if (args.isEmpty()) {
						return returnValue;
					}
					// bind the formal parameter to the caller's actual argument
					Value arg = args.get(((ParameterRef) right).getIndex());
					String fromlocal = null;
					String fromfield = null;
					String tolocal = null;
					String tofield = null;
					if (arg instanceof Local) {
						fromlocal = callerName + callerTimes + "@" + arg.toString();
					} else if (arg instanceof InstanceFieldRef) {
						fromlocal = callerName + callerTimes + "@" + ((InstanceFieldRef) arg).getBase().toString();
						fromfield = ((InstanceFieldRef) arg).getField().getName();
					} else if (arg instanceof ArrayRef) {
						fromfield = ((ArrayRef) arg).getIndex().toString();
						fromlocal = callerName + callerTimes + "@" + ((ArrayRef) arg).getBase().toString();
					}
					if (left instanceof Local) {
						tolocal = sm.getSignature() + calledTimes.toString() + "@" + left.toString();
					} else if (left instanceof InstanceFieldRef) {
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) left).getBase().toString();
						tofield = ((InstanceFieldRef) left).getField().getName();
					} else if (left instanceof ArrayRef) {
						tofield = ((ArrayRef) left).getIndex().toString();
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) left).getBase().toString();
					}
					anderson.addAssignConstraint(isCover, fromlocal, tolocal, fromfield, tofield);
				} else if (right instanceof ThisRef) {
					// An empty receiver name marks a static call or the start method, which have
					// no caller object.
					if (receiverName.isEmpty()) {
						return returnValue;
					}
					// bind "this" to the receiver in the caller
					String fromlocal = callerName + callerTimes + "@" + receiverName;
					String tolocal = null;
					String tofield = null;
					if (left instanceof Local) {
						tolocal = sm.getSignature() + calledTimes.toString() + "@" + left.toString();
					} else if (left instanceof InstanceFieldRef) {
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((InstanceFieldRef) left).getBase().toString();
						tofield = ((InstanceFieldRef) left).getField().getName();
					} else if (left instanceof ArrayRef) {
						tofield = ((ArrayRef) left).getIndex().toString();
						tolocal = sm.getSignature() + calledTimes.toString() + "@"
								+ ((ArrayRef) left).getBase().toString();
					}
					anderson.addAssignConstraint(isCover, fromlocal, tolocal, null, tofield);
				}
			}
		} else if (u instanceof ReturnStmt) {
			// Returned values are keyed as in the caller's view; constants and other values add
			// nothing.
			Value toBeReturned = ((ReturnStmt) u).getOp();
			if (toBeReturned instanceof Local) {
				returnValue.add(sm.getSignature() + calledTimes.toString() + "@" + toBeReturned.toString());
			} else if (toBeReturned instanceof InstanceFieldRef) {
				returnValue.add(sm.getSignature() + calledTimes.toString() + "@"
						+ ((InstanceFieldRef) toBeReturned).getBase().toString() + "#"
						+ ((InstanceFieldRef) toBeReturned).getField().getName());
			} else if (toBeReturned instanceof ArrayRef) {
				returnValue.add(sm.getSignature() + calledTimes.toString() + "@"
						+ ((ArrayRef) toBeReturned).getBase().toString() + "#"
						+ ((ArrayRef) toBeReturned).getIndex().toString());
			}
		}
		return returnValue;
	}

	/**
	 * Reachable methods with a body that objects of the given types run for a call of declared: the
	 * method of that signature in each type itself, or the one it inherits.
	 */
	HashSet<SootMethod> dispatch(HashSet<String> types, SootMethod declared) {
		HashSet<SootMethod> targets = new HashSet<SootMethod>();
		HashSet<MethodInfo> bodies = methodBody.getOrDefault(declared.getName(), new HashSet<MethodInfo>());
		for (String t : types) {
			// Unknown class names give null, which matches no body.
			SootClass c = Scene.v().getSootClassUnsafe(t, false);
			// resolveMethod finds the method in c itself or the nearest superclass that declares
			// it.
			SootMethod target = c == null ? null : Scene.v().getOrMakeFastHierarchy().resolveMethod(c, declared, false);
			for (MethodInfo mi : bodies) {
				// Identity comparison keeps only targets that are reachable and have a body, so
				// types that resolve elsewhere are dropped.
				if (mi.sm == target) {
					targets.add(mi.sm);
				}
			}
		}
		return targets;
	}
}
