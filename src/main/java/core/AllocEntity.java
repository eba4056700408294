/*
 * Abstract heap object: an allocation id, a type name, and, per field name, the objects that field
 * may reference.
 */
package core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

class AllocEntity {
    int allocId;
    String type;
    Map<String, HashSet<AllocEntity>> field;

    AllocEntity(int id, String type) {
        this.allocId = id;
        this.type = type;
        this.field = new HashMap<String, HashSet<AllocEntity>>();
    }
}
