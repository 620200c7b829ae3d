/*
 * Indexes IntentFilters and answers intent queries against that index. addFilter files each filter
 * under the hash codes of its schemes, its MIME types (full and base form) and its actions, in six
 * outer IntKeyTables. Each outer value is an inner IntKeyTable that maps filter.hashCode() to the
 * filter. queryIntent picks up to four inner tables from the intent's type, scheme and action, and
 * addMatches runs IntentFilter.match on each candidate, de-duplicating by filter hash code across
 * tables. Subclasses turn a match into a result with newResult and may reject filters with
 * shouldHandle. removeFilter must derive its keys exactly as addFilter does.
 */
package net_62v.meta;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public abstract class IntentFilterMatcher {
    public final IntKeyTable mimeTypes;
    public final IntKeyTable mimeWildcards;
    /**
     * Keyed by MIME types without a slash, such as a bare "image" or "*"; queryIntent checks it
     * for the resolved type's base and for "*".
     */
    public final IntKeyTable plainTypes;
    /**
     * Keyed by the hash of each scheme a filter declares.
     */
    public final IntKeyTable schemes;
    /**
     * Holds actions only for filters that declare neither schemes nor types; queryIntent reads it
     * only for an intent with an action but no scheme and no resolved type.
     */
    public final IntKeyTable actions;
    /**
     * Holds the actions of filters that declare at least one type; queryIntent reads it when the
     * resolved type's base is exactly "*".
     */
    public final IntKeyTable wildcardActions;

    public IntentFilterMatcher() {
        mimeTypes = new IntKeyTable(0);
        mimeWildcards = new IntKeyTable(0);
        plainTypes = new IntKeyTable(0);
        schemes = new IntKeyTable(0);
        actions = new IntKeyTable(0);
        wildcardActions = new IntKeyTable(0);
    }

    public abstract int getPriority(IntentFilter filter);

    /**
     * Receives the filter, the IntentFilter.match result and the user id. Returning null drops the
     * match without recording the filter.
     */
    public abstract Object newResult(IntentFilter filter, int match, int userId);

    /**
     * packageName is the intent's target package, possibly null. The default accepts every filter.
     */
    public boolean shouldHandle(String packageName, IntentFilter filter) {
        return true;
    }

    /**
     * Removes spec's hash code from the inner table filed under type's hash code, and drops the
     * outer key once that inner table is empty, so later lookups get null rather than an empty
     * table. A type with no inner table is ignored. The hash codes must equal the ones addFilter
     * used, or nothing is found.
     */
    public static void removeFromTable(IntKeyTable table, String type, FilterSpec spec) {
        int hashCode = type.hashCode();
        IntKeyTable inner = (IntKeyTable) table.get(hashCode);
        if (inner != null) {
            if (inner.remove(spec.hashCode())) {
                if (inner.size == 0) {
                    table.remove(hashCode);
                }
            }
        }
    }

    /**
     * Reverses addFilter using the same key rules for schemes, types and actions, including the
     * rule that actions sit in the actions table only when there are no schemes and no types.
     * Entries are found only if spec.hashCode() equals the hash code the filter had when it was
     * added.
     */
    public void removeFilter(FilterSpec spec) {
        int schemeCount = 0;
        int typeCount = 0;

        Iterator schemeIter = spec.schemesIterator();
        if (schemeIter != null) {
            while (schemeIter.hasNext()) {
                String scheme = (String) schemeIter.next();
                schemeCount++;
                removeFromTable(schemes, scheme, spec);
            }
        }

        Iterator typeIter = spec.typesIterator();
        if (typeIter != null) {
            while (typeIter.hasNext()) {
                String mimeType = (String) typeIter.next();
                typeCount++;

                int slashIndex = StringUtils.indexOfSlash(mimeType);
                String baseType;
                String fullType;

                if (slashIndex <= 0) {
                    baseType = mimeType;
                    fullType = mimeType.concat("/*");
                } else {
                    baseType = mimeType.substring(0, slashIndex).intern();
                    fullType = mimeType;
                }

                removeFromTable(mimeTypes, fullType, spec);

                // Slashed types were filed under mimeWildcards and bare ones under plainTypes, so
                // removal has to pick the same table.
                if (slashIndex > 0) {
                    removeFromTable(mimeWildcards, baseType, spec);
                } else {
                    removeFromTable(plainTypes, baseType, spec);
                }
            }
        }

        if (schemeCount == 0 && typeCount == 0) {
            Iterator actionIter = spec.actionsIterator();
            if (actionIter != null) {
                while (actionIter.hasNext()) {
                    String action = (String) actionIter.next();
                    removeFromTable(actions, action, spec);
                }
            }
        }

        // Filters with types also had their actions filed in wildcardActions, so those entries are
        // removed too.
        if (typeCount == 0) return;

        Iterator actionIter = spec.actionsIterator();
        if (actionIter == null) return;
        while (actionIter.hasNext()) {
            String action = (String) actionIter.next();
            removeFromTable(wildcardActions, action, spec);
        }
    }

    /**
     * Indexes filter under each scheme, each type (full type plus base) and its actions. Each
     * block binary-searches the sorted key array. On a miss it inserts the key, and an inner table
     * made by TableFactory, at the same index.
     */
    public void addFilter(IntentFilter filter) {
        int schemeCount = 0;
        int typeCount = 0;

        Iterator schemeIter = filter.schemesIterator();
        if (schemeIter != null) {
            while (schemeIter.hasNext()) {
                String scheme = (String) schemeIter.next();
                schemeCount++;
                // Keys are String hash codes, so two different schemes with equal hashes share one
                // inner table. This only widens the candidate set, because addMatches still checks
                // each filter with IntentFilter.match.
                int schemeHash = scheme.hashCode();

                TableFactory factory = TableFactory.INSTANCE;
                IntKeyTable schemeList = schemes;

                int[] keys = schemeList.keys;
                int nValues = schemeList.size;
                Object[] values = schemeList.values;

                // Searches the first nValues sorted keys. A hit returns the existing inner table.
                // A miss returns a negative value whose complement is where the key belongs, so -3
                // means insert at index 2.
                int index = ArrayUtils.binarySearch(nValues, schemeHash, keys);
                Object schemeTable;
                if (index >= 0) {
                    schemeTable = values[index];
                } else {
                    int insertIndex = ~index;
                    // The returned key array may be a new, larger one, so it is stored back. keys
                    // and values must then receive the new entry at the same index, or get will
                    // hand back the wrong inner table.
                    keys = ContainerHelpers.insert(keys, nValues, insertIndex, schemeHash);
                    schemeList.keys = keys;
                    int newSize = nValues + 1;
                    schemeList.size = newSize;

                    schemeTable = factory.create();

                    // When there is room, the tail from insertIndex shifts one slot right inside
                    // the array: with size 3, capacity 4 and insertIndex 1, elements 1 and 2 move
                    // to slots 2 and 3.
                    if (newSize <= values.length) {
                        int remaining = nValues - insertIndex;
                        System.arraycopy(values, insertIndex, values, insertIndex + 1, remaining);
                        values[insertIndex] = schemeTable;
                    } else {
                        // When the array is full, capacity becomes double the old size, or 4 for
                        // sizes below 4. With 6 entries in a 6-slot array and insertIndex 2, slots
                        // 0 and 1 are copied, the new table goes in slot 2, and old slots 2 to 5
                        // move to slots 3 to 6 of a 12-slot array.
                        int newCapacity = nValues >= 4 ? nValues * 2 : 4;
                        Object[] newValues = new Object[newCapacity];
                        System.arraycopy(values, 0, newValues, 0, insertIndex);
                        newValues[insertIndex] = schemeTable;
                        int remaining = values.length - insertIndex;
                        System.arraycopy(values, insertIndex, newValues, insertIndex + 1, remaining);
                        values = newValues;
                    }
                    // This is stored back on both branches, since the grow branch replaced the
                    // array.
                    schemeList.values = values;
                }

                ((IntKeyTable) schemeTable).add(filter.hashCode(), filter);
            }
        }

        Iterator typeIter = filter.typesIterator();
        if (typeIter != null) {
            while (typeIter.hasNext()) {
                String mimeType = (String) typeIter.next();
                typeCount++;

                int slashIndex = StringUtils.indexOfSlash(mimeType);
                String baseType;
                String fullType;
                // This must match removeFilter's derivation exactly, or removal looks under
                // different keys and leaves these entries behind.
                if (slashIndex <= 0) {
                    baseType = mimeType;
                    fullType = mimeType.concat("/*");
                } else {
                    baseType = mimeType.substring(0, slashIndex).intern();
                    fullType = mimeType;
                }

                // The full-type block repeats the scheme block's fetch-or-insert steps, keyed by
                // fullType. A change to that logic belongs in all six copies in this method.
                int typeHash = fullType.hashCode();
                TableFactory factory = TableFactory.INSTANCE;
                IntKeyTable typeList = mimeTypes;

                int[] keys = typeList.keys;
                int nValues = typeList.size;
                Object[] values = typeList.values;

                int index = ArrayUtils.binarySearch(nValues, typeHash, keys);
                Object typeTable;
                if (index >= 0) {
                    typeTable = values[index];
                } else {
                    int insertIndex = ~index;
                    keys = ContainerHelpers.insert(keys, nValues, insertIndex, typeHash);
                    typeList.keys = keys;
                    int newSize = nValues + 1;
                    typeList.size = newSize;

                    typeTable = factory.create();

                    if (newSize <= values.length) {
                        int remaining = nValues - insertIndex;
                        System.arraycopy(values, insertIndex, values, insertIndex + 1, remaining);
                        values[insertIndex] = typeTable;
                    } else {
                        int newCapacity = nValues >= 4 ? nValues * 2 : 4;
                        Object[] newValues = new Object[newCapacity];
                        System.arraycopy(values, 0, newValues, 0, insertIndex);
                        newValues[insertIndex] = typeTable;
                        int remaining = values.length - insertIndex;
                        System.arraycopy(values, insertIndex, newValues, insertIndex + 1, remaining);
                        values = newValues;
                    }
                    typeList.values = values;
                }

                ((IntKeyTable) typeTable).add(filter.hashCode(), filter);

                // Each type is also filed by its base: "image/png" under mimeWildcards for
                // "image", and a bare "image" under plainTypes for "image". As a result, one
                // filter can be reached from more than one table in a single query.
                if (slashIndex > 0) {
                    int baseHash = baseType.hashCode();
                    TableFactory baseFactory = TableFactory.INSTANCE;
                    IntKeyTable wildcardList = mimeWildcards;

                    int[] wKeys = wildcardList.keys;
                    int wSize = wildcardList.size;
                    Object[] wValues = wildcardList.values;

                    int wIndex = ArrayUtils.binarySearch(wSize, baseHash, wKeys);
                    Object wildcardTable;
                    if (wIndex >= 0) {
                        wildcardTable = wValues[wIndex];
                    } else {
                        int wInsert = ~wIndex;
                        wKeys = ContainerHelpers.insert(wKeys, wSize, wInsert, baseHash);
                        wildcardList.keys = wKeys;
                        int newWSize = wSize + 1;
                        wildcardList.size = newWSize;

                        wildcardTable = baseFactory.create();

                        if (newWSize <= wValues.length) {
                            int remaining = wSize - wInsert;
                            System.arraycopy(wValues, wInsert, wValues, wInsert + 1, remaining);
                            wValues[wInsert] = wildcardTable;
                        } else {
                            int newCap = wSize >= 4 ? wSize * 2 : 4;
                            Object[] nv = new Object[newCap];
                            System.arraycopy(wValues, 0, nv, 0, wInsert);
                            nv[wInsert] = wildcardTable;
                            int remaining = wValues.length - wInsert;
                            System.arraycopy(wValues, wInsert, nv, wInsert + 1, remaining);
                            wValues = nv;
                        }
                        wildcardList.values = wValues;
                    }

                    ((IntKeyTable) wildcardTable).add(filter.hashCode(), filter);
                } else {
                    int baseHash = baseType.hashCode();
                    TableFactory baseFactory = TableFactory.INSTANCE;
                    IntKeyTable plainList = plainTypes;

                    int[] pKeys = plainList.keys;
                    int pSize = plainList.size;
                    Object[] pValues = plainList.values;

                    int pIndex = ArrayUtils.binarySearch(pSize, baseHash, pKeys);
                    Object plainTable;
                    if (pIndex >= 0) {
                        plainTable = pValues[pIndex];
                    } else {
                        int pInsert = ~pIndex;
                        pKeys = ContainerHelpers.insert(pKeys, pSize, pInsert, baseHash);
                        plainList.keys = pKeys;
                        int newPSize = pSize + 1;
                        plainList.size = newPSize;

                        plainTable = baseFactory.create();

                        if (newPSize <= pValues.length) {
                            int remaining = pSize - pInsert;
                            System.arraycopy(pValues, pInsert, pValues, pInsert + 1, remaining);
                            pValues[pInsert] = plainTable;
                        } else {
                            int newCap = pSize >= 4 ? pSize * 2 : 4;
                            Object[] nv = new Object[newCap];
                            System.arraycopy(pValues, 0, nv, 0, pInsert);
                            nv[pInsert] = plainTable;
                            int remaining = pValues.length - pInsert;
                            System.arraycopy(pValues, pInsert, nv, pInsert + 1, remaining);
                            pValues = nv;
                        }
                        plainList.values = pValues;
                    }

                    ((IntKeyTable) plainTable).add(filter.hashCode(), filter);
                }
            }
        }

        // Actions are filed here only for filters with no schemes and no types. This matches
        // queryIntent, which reads this table only when the intent has neither a scheme nor a
        // resolved type.
        if (schemeCount == 0 && typeCount == 0) {
            Iterator actionIter = filter.actionsIterator();
            if (actionIter != null) {
                while (actionIter.hasNext()) {
                    String action = (String) actionIter.next();
                    int actionHash = action.hashCode();

                    TableFactory factory = TableFactory.INSTANCE;
                    IntKeyTable actionList = actions;

                    int[] keys = actionList.keys;
                    int nValues = actionList.size;
                    Object[] values = actionList.values;

                    int index = ArrayUtils.binarySearch(nValues, actionHash, keys);
                    Object actionTable;
                    if (index >= 0) {
                        actionTable = values[index];
                    } else {
                        int insertIndex = ~index;
                        keys = ContainerHelpers.insert(keys, nValues, insertIndex, actionHash);
                        actionList.keys = keys;
                        int newSize = nValues + 1;
                        actionList.size = newSize;

                        actionTable = factory.create();

                        if (newSize <= values.length) {
                            int remaining = nValues - insertIndex;
                            System.arraycopy(values, insertIndex, values, insertIndex + 1, remaining);
                            values[insertIndex] = actionTable;
                        } else {
                            int newCapacity = nValues >= 4 ? nValues * 2 : 4;
                            Object[] newValues = new Object[newCapacity];
                            System.arraycopy(values, 0, newValues, 0, insertIndex);
                            newValues[insertIndex] = actionTable;
                            int remaining = values.length - insertIndex;
                            System.arraycopy(values, insertIndex, newValues, insertIndex + 1, remaining);
                            values = newValues;
                        }
                        actionList.values = values;
                    }

                    ((IntKeyTable) actionTable).add(filter.hashCode(), filter);
                }
            }
        }

        // Filters with at least one type also get their actions filed in wildcardActions, whether
        // or not they declare schemes.
        if (typeCount == 0) return;

        Iterator actionIter = filter.actionsIterator();
        if (actionIter == null) return;
        while (actionIter.hasNext()) {
            String action = (String) actionIter.next();
            int actionHash = action.hashCode();

            TableFactory factory = TableFactory.INSTANCE;
            IntKeyTable wActionList = wildcardActions;

            int[] keys = wActionList.keys;
            int nValues = wActionList.size;
            Object[] values = wActionList.values;

            int index = ArrayUtils.binarySearch(nValues, actionHash, keys);
            Object wActionTable;
            if (index >= 0) {
                wActionTable = values[index];
            } else {
                int insertIndex = ~index;
                keys = ContainerHelpers.insert(keys, nValues, insertIndex, actionHash);
                wActionList.keys = keys;
                int newSize = nValues + 1;
                wActionList.size = newSize;

                wActionTable = factory.create();

                if (newSize <= values.length) {
                    int remaining = nValues - insertIndex;
                    System.arraycopy(values, insertIndex, values, insertIndex + 1, remaining);
                    values[insertIndex] = wActionTable;
                } else {
                    int newCapacity = nValues >= 4 ? nValues * 2 : 4;
                    Object[] newValues = new Object[newCapacity];
                    System.arraycopy(values, 0, newValues, 0, insertIndex);
                    newValues[insertIndex] = wActionTable;
                    int remaining = values.length - insertIndex;
                    System.arraycopy(values, insertIndex, newValues, insertIndex + 1, remaining);
                    values = newValues;
                }
                wActionList.values = values;
            }

            ((IntKeyTable) wActionTable).add(filter.hashCode(), filter);
        }
    }

    /**
     * Picks up to four candidate tables and searches them in order: type, base, bare "*", then
     * scheme. A filter found in several tables gives at most one result, because its key is
     * recorded on the first hit.
     */
    public final ArrayList queryIntent(Intent intent, String resolvedType, boolean defaultOnly, int userId) {
        String scheme = intent.getScheme();
        ArrayList results = new ArrayList();
        String action = intent.getAction();

        IntKeyTable exactMatch = null;
        IntKeyTable wildcardMatch = null;
        IntKeyTable typeMatch = null;
        IntKeyTable schemeMatch = null;

        if (resolvedType != null) {
            // When indexOfSlash gives 0 or less, no type table is chosen at all.
            int slashIndex = StringUtils.indexOfSlash(resolvedType);

            if (slashIndex > 0) {
                boolean isWildcard = (slashIndex == 1 && resolvedType.charAt(0) == '*');
                if (!isWildcard) {
                    String baseType = resolvedType.substring(0, slashIndex);
                    int baseHash = baseType.hashCode();
                    if (resolvedType.length() == slashIndex + 2 && resolvedType.charAt(slashIndex + 1) == '*') {
                        exactMatch = (IntKeyTable) mimeWildcards.get(baseHash);
                    } else {
                        exactMatch = (IntKeyTable) mimeTypes.get(resolvedType.hashCode());
                    }
                    // Filters that declared only the bare base, such as "image", are also
                    // candidates for "image/png".
                    wildcardMatch = (IntKeyTable) plainTypes.get(baseHash);
                    // 42 is the hash code of "*"
                    typeMatch = (IntKeyTable) plainTypes.get(42);
                } else if (action != null) {
                    exactMatch = (IntKeyTable) wildcardActions.get(action.hashCode());
                }
            }
        }

        // A scheme adds its own table. Without a scheme, the plain actions table is used only when
        // there is also no resolved type; it then fills the exactMatch slot, which is still empty
        // in that case.
        if (scheme != null) {
            schemeMatch = (IntKeyTable) schemes.get(scheme.hashCode());
        } else if (resolvedType == null && action != null) {
            exactMatch = (IntKeyTable) actions.get(action.hashCode());
        }

        Set categories = intent.getCategories();
        // Sorted keys (filter.hashCode()) of the filters already accepted in this query, shared by all
        // four addMatches calls.
        IntList acceptedKeys = new IntList(8);

        // Results come out in table order: exact type or action first, then base, then "*", then
        // scheme, each in that table's stored order.
        if (exactMatch != null) {
            addMatches(intent, categories, defaultOnly, resolvedType, scheme, exactMatch, results, userId, acceptedKeys);
        }
        if (wildcardMatch != null) {
            addMatches(intent, categories, defaultOnly, resolvedType, scheme, wildcardMatch, results, userId, acceptedKeys);
        }
        if (typeMatch != null) {
            addMatches(intent, categories, defaultOnly, resolvedType, scheme, typeMatch, results, userId, acceptedKeys);
        }
        if (schemeMatch != null) {
            addMatches(intent, categories, defaultOnly, resolvedType, scheme, schemeMatch, results, userId, acceptedKeys);
        }

        return results;
    }

    /**
     * Adds a result for each filter that passes shouldHandle, the DEFAULT category check when
     * defaultOnly is set, and IntentFilter.match. A filter already accepted in this query is
     * skipped before matching.
     */
    public final void addMatches(Intent intent, Set categories, boolean defaultOnly,
                            String resolvedType, String scheme, IntKeyTable filters,
                            ArrayList results, int userId, IntList acceptedKeys) {
        String action = intent.getAction();
        Uri data = intent.getData();
        String targetPkg = intent.getPackage();

        // Only the first size slots are live. Every value is cast to IntentFilter, so inner tables
        // must hold nothing else.
        for (int i = 0; i < filters.size; i++) {
            IntentFilter filter = (IntentFilter) filters.values[i];
            // This runs before de-duplication, so a rejected filter is never recorded and is
            // tested again if another table holds it.
            if (!shouldHandle(targetPkg, filter)) continue;

            // The same key as in the inner tables, so two filters of one priority both count.
            int filterKey = filter.hashCode();
            // A negative result means the filter is new, and ~pIndex is its insertion point.
            int pIndex = ArrayUtils.binarySearch(acceptedKeys.size, filterKey, acceptedKeys.elements);
            if (pIndex >= 0) {
                continue;
            }

            if (defaultOnly && !filter.hasCategory("android.intent.category.DEFAULT")) {
                continue;
            }

            // IntentFilter.match returns a negative code when action, type, data or categories
            // fail, and a non-negative match value otherwise; newResult receives that value.
            int match = filter.match(action, resolvedType, scheme, data, categories, "vendor.example");
            if (match >= 0) {
                Object result = newResult(filter, match, userId);
                if (result != null) {
                    results.add(result);

                    // Insert the filter's key into IntList
                    int size = acceptedKeys.size;
                    // pIndex from the earlier search is still the right insertion point, since
                    // nothing is added to acceptedKeys in between. When the list is full, capacity
                    // becomes 4 below size 4 and doubles otherwise, so 4 keys in 4 slots grow to
                    // 8.
                    int[] arr = acceptedKeys.elements;
                    int idx = ~pIndex;
                    if (size + 1 > arr.length) {
                        int newCap = size < 4 ? 4 : size * 2;
                        int[] newArr = new int[newCap];
                        System.arraycopy(arr, 0, newArr, 0, idx);
                        newArr[idx] = filterKey;
                        System.arraycopy(arr, idx, newArr, idx + 1, arr.length - idx);
                        arr = newArr;
                    } else {
                        // When there is spare capacity, the sorted tail moves one slot right and
                        // the key fills the gap, which keeps the list sorted for later binary
                        // searches.
                        System.arraycopy(arr, idx, arr, idx + 1, size - idx);
                        arr[idx] = filterKey;
                    }
                    acceptedKeys.elements = arr;
                    acceptedKeys.size = size + 1;
                }
            }
        }
    }
}
