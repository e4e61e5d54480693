// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore): a document's data as it
// was when read. toObject sets the class's fields (private ones too) whose names match the data's
// keys, converting numbers to the field's type.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference ref;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) {
        this.ref = ref;
        this.data = data;
    }

    public String getId() {
        return ref.getId();
    }

    public DocumentReference getReference() {
        return ref;
    }

    public String getString(String field) {
        return data == null ? null : (String) data.get(field);
    }

    public Long getLong(String field) {
        Number n = data == null ? null : (Number) data.get(field);
        return n == null ? null : n.longValue();
    }

    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            Constructor<T> k = valueType.getDeclaredConstructor();
            k.setAccessible(true);
            T obj = k.newInstance();
            // Only fields declared on valueType itself are set, not inherited ones, which
            // Firestore's mapper also fills.
            for (Field f : valueType.getDeclaredFields()) {
                if (!data.containsKey(f.getName())) {
                    continue;
                }
                Object v = data.get(f.getName());
                if (v instanceof Number) {
                    Number n = (Number) v;
                    Class<?> t = f.getType();
                    // A number outside int range is silently cut down by intValue here, where
                    // Firestore throws instead.
                    v = t == int.class || t == Integer.class ? n.intValue()
                            : t == long.class || t == Long.class ? n.longValue()
                            : t == float.class || t == Float.class ? n.floatValue()
                            : t == double.class || t == Double.class ? n.doubleValue() : v;
                }
                f.setAccessible(true);
                f.set(obj, v);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType, e);
        }
    }
}
