/*
 * Matches a string operand against a LIKE pattern without regard to case. The pattern is
 * upper-cased once in the constructor and the operand on each evaluation, before calling
 * StringUtils.isLike with '%' and '_' as the wildcard characters. plain selects LIKE or NOT LIKE.
 */
package com.syroZo;

import java.util.Vector;

import velvinex.utils.StringUtils;

class LikePredicate extends Clause {

    private SQLFunction operand  = null;
    private String      pattern  = null;
    private boolean     plain    = false;

    static private String typeErrorMessage = decode("");

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 90;
                break;
            case 1:
                key = 1;
                break;
            case 2:
                key = 95;
                break;
            case 3:
                key = 116;
                break;
            default:
                key = 72;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    LikePredicate(SQLFunction operand, String pattern, boolean plain) {
        this.operand  = operand;
        // The pattern must not be null, since toUpperCase is called on it here.
        this.pattern  = pattern.toUpperCase();
        this.plain    = plain;
    }

    void reset() {

    }

    Vector collectFuncs(int kind) {
        return operand.collectFuncs(kind);
    }

    Boolean evaluate(SQLTable genTable, Record record)
            throws Exception {
        Value one = operand.exec(genTable, record);

        // A null operand yields null, so both LIKE and NOT LIKE stay unknown rather than false.
        if (one.isNull())
            return null;

        // Any other non-null type, numbers included, is rejected with an error instead of being
        // converted to text.
        if (one.getType() != SQLFunction.TYPE_STRING)
            throw new SQLEngineException(typeErrorMessage);

        boolean match = StringUtils.isLike(one.getString()
                            .toUpperCase(), pattern, '%', '_');

        if (plain) {
            return new Boolean(match);
        }

        return new Boolean(!match);
    }
}
