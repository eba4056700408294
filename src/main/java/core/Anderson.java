/*
 * Tracks which abstract objects each named variable, and each field of those objects, may point
 * to, updated one statement at a time. addNewConstraint records an allocation and
 * addAssignConstraint copies points-to data between variables and fields. Both change the shared
 * pts map and the field maps inside AllocEntity objects. Call order matters, because a call with
 * isCover false replaces earlier contents instead of adding to them. getPointsToSet and
 * getPointsToType only read the map.
 */
package core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Anderson {
    /**
     * Variable name to the objects it may point to; entries are created lazily by the constraint
     * methods.
     */
    Map<String, HashSet<AllocEntity>> pts = new HashMap<String, HashSet<AllocEntity>>();

    void addAssignConstraint(boolean isCover, String from, String to, String fromField, String toField) {
        // If from has no entry, the call changes nothing, not even creating an entry for to.
        if (pts.containsKey(from)) {
            // Copied so that for an assignment like x = x with isCover false, clearing the target
            // set does not also empty the source before it is added back.
            HashSet<AllocEntity> fromEntitySet = new HashSet<AllocEntity>(pts.get(from));
            // Union of fromField over every source object, e.g. from -> {o1,o2}, o1.f={o3},
            // o2.f={o4} gives {o3,o4}.
            HashSet<AllocEntity> fromEntityFieldSet = new HashSet<AllocEntity>();
            if (fromField != null) {
                for (AllocEntity ae : fromEntitySet) {
                    if (ae.field.containsKey(fromField)) {
                        fromEntityFieldSet.addAll(ae.field.get(fromField));
                    }
                }
            }
            if (!pts.containsKey(to)) {
                pts.put(to, new HashSet<AllocEntity>());
            }
            Set<AllocEntity> toEntitySet = pts.get(to);
            // No target field: the variable itself is updated, and with isCover false its old
            // objects are dropped.
            if (toField == null) {
                // assume: all field of the object to is modified
                if (!isCover)
                    toEntitySet.clear();
                
                if (fromField == null) {
                    // from one object to another object, assume: all field of the object from is copied
                    toEntitySet.addAll(fromEntitySet);
                } else {
                    // from one object field to another object, assume: the field of the object from is copied         
                    toEntitySet.addAll(fromEntityFieldSet);
                }
            } else {
            // copy (single target object) or append (several target objects)
            if (toEntitySet.size() == 1) {
                // Exactly one target object, so its field can be replaced when isCover is false.
                for (AllocEntity ae : toEntitySet) {
                    if (!ae.field.containsKey(toField)) {
                        ae.field.put(toField, new HashSet<AllocEntity>());
                    }
                    HashSet<AllocEntity> toEntityFieldSet = ae.field.get(toField);
                    // assume: the target field is overwritten
                    if (!isCover)
                        toEntityFieldSet.clear();
                    
                    if (fromField == null) {
                        // from one object into a field of another object
                        toEntityFieldSet.addAll(fromEntitySet);
                    } else {
                        // from one object field into a field of another object
                        toEntityFieldSet.addAll(fromEntityFieldSet);
                    }
                }
            } else if (toEntitySet.size() > 1) {
                // append
                for (AllocEntity ae : toEntitySet) {
                    // Several target objects: isCover is ignored and contents are only added,
                    // never cleared. If to points to nothing, a field store does nothing, though
                    // an empty entry for to was still created above.
                    if (!ae.field.containsKey(toField)) {
                        ae.field.put(toField, new HashSet<AllocEntity>());
                    }
                    HashSet<AllocEntity> toEntityFieldSet = ae.field.get(toField);
                    if (fromField == null) {
                        toEntityFieldSet.addAll(fromEntitySet);
                    } else {
                        toEntityFieldSet.addAll(fromEntityFieldSet);
                    }
                }
            }
            }
        }
    }

    /**
     * Each call creates a new AllocEntity; since equals is not overridden, two calls with the same
     * id give two distinct set members.
     */
    void addNewConstraint(boolean isCover, int id, String to, String field, String entityType) {
        AllocEntity e = new AllocEntity(id, entityType);
        if (!pts.containsKey(to)) {
            pts.put(to, new HashSet<AllocEntity>());
        }
        Set<AllocEntity> toEntitySet = pts.get(to);
        if (field == null) {
            if (!isCover)
                toEntitySet.clear();

            toEntitySet.add(e);
        } else {
            // has field
            // copy or append
            if (toEntitySet.size() == 1) {
                for (AllocEntity ae : toEntitySet) {
                    if (!ae.field.containsKey(field)) {
                        ae.field.put(field, new HashSet<AllocEntity>());
                    }
                    HashSet<AllocEntity> toEntityFieldSet = ae.field.get(field);
                    if (!isCover)
                        toEntityFieldSet.clear();
                    toEntityFieldSet.add(e);
                }
            } else if (toEntitySet.size() > 1) {
                // append
                for (AllocEntity ae : toEntitySet) {
                    if (!ae.field.containsKey(field)) {
                        ae.field.put(field, new HashSet<AllocEntity>());
                    }
                    HashSet<AllocEntity> toEntityFieldSet = ae.field.get(field);
                    toEntityFieldSet.add(e);
                }
            }
        }

    }

    /**
     * Returns sorted allocation ids, collapsing entities that share an id. With a field, reads
     * that field across all objects the local points to. An unknown local gives an empty set.
     */
    TreeSet<Integer> getPointsToSet(String local, String field) {
        TreeSet<Integer> pointsToSet = new TreeSet<Integer>();
        if (pts.get(local) != null) {
            HashSet<AllocEntity> entitySet = pts.get(local);
            if (field == null) {
                for (AllocEntity ae : entitySet) {
                    pointsToSet.add(ae.allocId);
                }
            } else {
                for (AllocEntity ae : entitySet) {
                    if (ae.field.containsKey(field)) {
                        HashSet<AllocEntity> entityFieldSet = ae.field.get(field);
                        for (AllocEntity ef : entityFieldSet) {
                            pointsToSet.add(ef.allocId);
                        }
                    }
                }
            }
        }
        return pointsToSet;
    }

    /**
     * Types of the objects the local points to directly; unknown local gives an empty set.
     */
    HashSet<String> getPointsToType(String local) {
        HashSet<String> typeSet = new HashSet<String>();
        if (pts.get(local) != null) {
            HashSet<AllocEntity> entitySet = pts.get(local);
            for (AllocEntity ae : entitySet) {
                typeSet.add(ae.type);
            }
        }
        return typeSet;
    }

}
