package net.fenrezo.commons.protocol;

/**
 * The reply type a callback expects: the container class (a List, Map or array; null for a plain
 * type) and the element or plain type.
 */
public class TypeInfo {
    private final Class rawType;
    private final Class componentType;

    public TypeInfo(Class rawType, Class componentType) {
        this.rawType = rawType;
        this.componentType = componentType;
    }

    public Class getRawType() {
        return rawType;
    }

    public Class getComponentType() {
        return componentType;
    }
}
