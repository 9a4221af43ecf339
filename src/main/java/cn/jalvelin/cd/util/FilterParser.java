/*
 * Turns a JSON filter description into conditions on an HqlQuery. The description is a group with
 * a groupOp, a rules array of field, op and data objects, and a groups array of nested groups.
 * parseJson and fromJson start from a fresh query and hand it to appendGroup, which recurses
 * through subgroups and calls appendRules for each rule list. Every condition text and named
 * parameter goes onto that one shared query in document order. buildRule makes a single-condition
 * query directly, and both paths use buildValue to add % wildcards to the bound value.
 */
package cn.jalvelin.cd.util;

import cn.jalvelin.cd.util.query.FilterBuilder;
import cn.jalvelin.cd.util.query.HqlQuery;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class FilterParser {

    private static final String GROUPS = "groups";

    private static final String DATA = "data";

    private static final String OP = "op";

    private static final String FIELD = "field";

    private static final String GROUP_OP = "groupOp";

    private static final String RULES = "rules";

    private static boolean loaded = false;

    /**
     * 添加函数规则
     */
    public static HqlQuery buildRule(String sField, String sOper, String sString) {
        HqlQuery objectQuery = new HqlQuery();
        StringBuilder whereString = new StringBuilder().append(sField);
        // Enum.valueOf throws IllegalArgumentException for an unknown operator name and
        // NullPointerException for null. It runs before the blank check, so a bad operator fails
        // even when the value is empty.
        FieldOperation fo = FieldOperation.valueOf(FieldOperation.class, sOper);
        // A blank value is not bound, so eq is switched to n and ne to nn, and only the field and
        // operator text are emitted with no parameter. Other operators keep their name and also
        // get no parameter.
        if (StringUtils.isBlank(sString)) {
            if (FieldOperation.eq.toString().equals(sOper)) {
                sOper = FieldOperation.n.toString();
            } else if (FieldOperation.ne.toString().equals(sOper)) {
                sOper = FieldOperation.nn.toString();
            }
            fo = FieldOperation.valueOf(FieldOperation.class, sOper);
            whereString.append(fo.getOperate());
            objectQuery.addCondition(whereString.toString(), null, null);
        } else {
            // The condition text keeps the dotted path, already copied into whereString, while the
            // parameter name swaps dots for underscores to form one identifier. For example, field
            // user.name with cn and abc yields user.name plus the operator text plus :user_name,
            // bound to %abc%.
            if (sField.contains(".")) {
                sField = sField.replaceAll("\\.", "_");
            }
            whereString.append(fo.getOperate()).append(":").append(sField);
            objectQuery.addCondition(whereString.toString(), sField, buildValue(fo, sString));
        }
        return objectQuery;
    }

    /**
     * 解析JSON
     */
    public static HqlQuery parseJson(String jsonString) {
        HqlQuery objectQuery = new HqlQuery();
        // Blank input yields an empty query, so no filtering conditions are added.
        if (StringUtils.isBlank(jsonString)) {
            return objectQuery;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.fromObject(jsonString);
        } catch (Exception e) {
            throw new RuntimeException("Parse JSONString error!");
        }
        return appendGroup(jsonObject, objectQuery);

    }

    /**
     * Unlike parseJson, this takes an already parsed object and has no blank check. appendGroup
     * fills the query in place, so its return value is not needed here.
     */
    public static HqlQuery fromJson(JSONObject jsonObject) {
        HqlQuery objectQuery = new HqlQuery();
        appendGroup(jsonObject, objectQuery);
        return objectQuery;
    }

    private static HqlQuery appendGroup(JSONObject jsonObj, HqlQuery objectQuery) {
        // An object without groupOp adds nothing, even if it has rules or groups.
        if (jsonObj.containsKey(GROUP_OP)) {
            objectQuery.addCondition("(", null, null);
            // Any groupOp other than OR, in any letter case, falls back to AND, so only these two
            // keywords reach the condition text.
            String groupOp = "OR".equalsIgnoreCase(jsonObj.getString(GROUP_OP)) ? "OR" : "AND";// 顶层规则
            if (jsonObj.containsKey(RULES)) {
                JSONArray jsonRules = jsonObj.getJSONArray(RULES);
                appendRules(groupOp, jsonRules, objectQuery);// 处理规则
                // The joiner between the last rule and the first subgroup is added only when both
                // the rules and groups arrays are non-empty.
                if (jsonObj.containsKey(GROUPS) && jsonObj.getJSONArray(GROUPS) != null
                        && jsonObj.getJSONArray(GROUPS).size() > 0 && jsonRules != null && jsonRules.size() > 0) {// 存在子组规则
                    objectQuery.addCondition(groupOp, null, null);
                }
            }
            if (jsonObj.containsKey(GROUPS)) {// 存在子组
                JSONArray jsonSubGroups = jsonObj.getJSONArray(GROUPS);
                if (jsonSubGroups != null && jsonSubGroups.size() > 0) {
                    // Subgroups are joined by the parent's operator, and the recursive call wraps
                    // each in its own parentheses. For example, groupOp or with rules r1, r2 and
                    // groups g1, g2 yields ( r1 OR r2 OR ( g1 ) OR ( g2 ) ).
                    for (int i = 0; i < jsonSubGroups.size(); i++) {
                        if (i > 0) {
                            objectQuery.addCondition(groupOp, null, null);
                        }
                        appendGroup((JSONObject) jsonSubGroups.get(i), objectQuery);
                    }
                }
            }
            objectQuery.addCondition(")", null, null);
        }
        return objectQuery;
    }

    /**
     * Emits one condition per rule, prefixing every kept rule after the first with groupOp, and
     * binds each value under its own parameter name.
     */
    private static HqlQuery appendRules(final String groupOp, final JSONArray jsonArray, HqlQuery objectQuery) {
        List<QueryValue> localvalues = null;

        if (jsonArray != null) {
            localvalues = new ArrayList<QueryValue>();
            boolean hasRule = false;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonrule = (JSONObject) jsonArray.get(i);
                String ruleData = jsonrule.getString(DATA);
                String ruleField = jsonrule.getString(FIELD);
                // A rule with neither field nor data is skipped and does not set hasRule, so the
                // next kept rule still gets no leading operator.
                if (StringUtils.isBlank(ruleField) && StringUtils.isBlank(ruleData)) {
                    continue;
                }
                // The field is passed to FilterBuilder.checkField before it is placed into the
                // condition text.
                FilterBuilder.checkField(ruleField);
                StringBuilder whereBuilder = new StringBuilder();
                if (hasRule) {
                    whereBuilder.append(groupOp);
                }
                String oper = jsonrule.getString(OP);
                FieldOperation fo = FieldOperation.valueOf(FieldOperation.class, oper);
                String resultValue = buildValue(fo, ruleData);
                whereBuilder.append(" ").append(ruleField);
                if (ruleField.contains(".")) {
                    ruleField = ruleField.replaceAll("\\.", "_");
                }
                // 参数名已存在时追加"$"以保证唯一
                while (objectQuery.getParamValues().containsKey(ruleField)) {
                    ruleField += "$";
                }
                // The condition joins the original field, the operator text and a colon-prefixed
                // parameter, e.g. AND price plus operator plus :price$. The same name is the key
                // given to addCondition, and the uniqueness loop above checks against these keys.
                whereBuilder.append(fo.getOperate()).append(":").append(ruleField);
                objectQuery.addCondition(whereBuilder.toString(), ruleField, resultValue);
                hasRule = true;
            }
        }
        return objectQuery;
    }

    /**
     * Wraps data in % wildcards by operator. Ends-with forms get a leading %, contains forms get
     * both, and begins-with forms get a trailing %; bw on abc gives abc%. The negated forms share
     * the same pattern, so negation can only come from the operator text. All other operators
     * return data unchanged, and null data becomes the text null through StringBuilder.
     */
    public static String buildValue(FieldOperation fo, String ruleData) {
        StringBuilder value = new StringBuilder();
        switch (fo) {
            case ew: // ends with
            case en: // not end with
                value.append("%").append(ruleData);
                break;
            case cn: // contains
            case nc: // not contains
                value.append("%").append(ruleData).append("%");
                break;
            case bw: // begins with
            case bn: // not begin w
                value.append(ruleData).append("%");
                break;
            default:
                value.append(ruleData);
                break;
        }
        return value.toString();
    }
}
