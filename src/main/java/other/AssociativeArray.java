package other;

import java.util.LinkedHashMap;

/**
 * Associative array is based on LinkedHashMap. It is used for storing objects, which are
 * identified by their names.
 */
public class AssociativeArray<K, V> extends LinkedHashMap<K, V> {}
