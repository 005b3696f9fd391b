/*
 * Holds two columns and checks them against a pair of tables. checkExists requires each column to
 * be in at least one of the two tables, and checkAmbiguous rejects a column present in both tables
 * or both columns sitting in one table. resolve picks whichever of the two columns a given table
 * holds. Every lookup goes through getTableColumns().get, where null means not found.
 */
package com.syroZo;

class ColumnPair {
    Column left        = null;
    Column right       = null;

    private static String messages[] = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 26;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 34;
                break;
            case 3:
                key = 9;
                break;
            default:
                key = 77;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ColumnPair(Column left, Column right) {
        this.left   = left;
        this.right  = right;
    }

    public String toString() {
        // Joins the two full names; every error message in this class uses this as the pair's
        // text.
        return left.getFullName() + "" + right.getFullName();
    }

    /**
     * Each column is searched in first, then in second; the first column found in neither raises
     * an error naming it, so the left column is reported before the right.
     */
    void checkExists(SQLTable first, SQLTable second) throws Exception {
        // check left
        Column find = first.getTableColumns()
                           .get(left);

        if (find == null) {
            find = second.getTableColumns()
                         .get(left);

            if (find == null) {
                throw new SQLEngineException(messages[3] + left.getFullName()
                                             + messages[2] + toString());
            }
        }

        // check Right
        find = first.getTableColumns()
                    .get(right);

        if (find == null) {
            find = second.getTableColumns()
                         .get(right);

            if (find == null) {
                throw new SQLEngineException(messages[3] + right.getFullName()
                                             + messages[2] + toString());
            }
        }
    }

    // a column must not be found in both tables, and both columns must not come from the same table
    void checkAmbiguous(SQLTable first, SQLTable second) throws Exception {
        // For example, if left is present in both tables the first check throws; if left is only
        // in first and right only in second, all four checks pass.
        Column firstLeft  = first.getTableColumns()
                                 .get(left);

        if (firstLeft != null) {
            Column check = second.getTableColumns()
                                 .get(left);

            if (check != null) {
                throw new SQLEngineException(messages[1]
                                             + left.getFullName()
                                             + messages[2] + toString());
            }
        }

        Column firstRight = first.getTableColumns()
                                 .get(right);

        if (firstRight != null) {
            Column check = second.getTableColumns()
                                 .get(right);

            if (check != null) {
                throw new SQLEngineException(messages[1]
                                             + right.getFullName()
                                             + messages[2] + toString());
            }
        }

        // Reached only when neither column is in both tables; both found in first means the pair
        // does not span the two tables.
        if ((firstLeft != null) && (firstRight != null)) {
            throw new SQLEngineException(messages[0] + toString());
        }

        // The same test for second, looked up afresh since only the first table's results were
        // kept.
        if ((second.getTableColumns()
                   .get(left) != null)
                && (second.getTableColumns()
                          .get(right) != null)) {
            throw new SQLEngineException(messages[0] + toString());
        }
    }

    // returns the left column if the table has it, else the right one
    Column resolve(SQLTable table) throws Exception {
		// If neither column is in the table, rightColumn is null and null is returned.
		Columns useColumns = table.getTableColumns();
        Column leftColumn = useColumns.get(left);
		Column rightColumn = useColumns.get(right);

        if (leftColumn != null)
            return leftColumn;

        return rightColumn;
    }
}
