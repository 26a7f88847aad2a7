/*
 * Uses reflection to check whether an object's class declares a method that matches a JSON spec of
 * a name and parameter types. parseSignature turns the spec into a FunctionSignature, and
 * hasMethodSpec passes that to hasMethod, which looks up the declared method and turns any failure
 * into false.
 */
package com.belvavia.phoenix;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityMethodChecker {
    static class FunctionSignature {
        public String name;
        public Class[] paramTypes;
    }

    private static FunctionSignature parseSignature(String funcJson) {
        if (funcJson == null || funcJson.isEmpty()) {
            return null;
        }
        try {
            FunctionSignature result = new FunctionSignature();
            JSONObject obj = new JSONObject(funcJson);
            result.name = obj.getString("func");
            // Only "int", "string" and "bool" are recognised, and other type names are skipped, so
            // {"func":"f","typeArr":["int","float"]} checks for f(int).
            JSONArray arr = obj.getJSONArray("typeArr");
            List<Class> params = new ArrayList<>();
            for (int i = 0; i < arr.length(); ++i) {
                String param = arr.getString(i);
                Class paramCls = null;
                if (param.equals("int")) {
                    paramCls = int.class;
                } else if (param.equals("string")) {
                    paramCls = String.class;
                } else if (param.equals("bool")) {
                    paramCls = boolean.class;
                } else {
                    continue;
                }
                params.add(paramCls);
            }
            // If no types are recognised, paramTypes stays null, which getDeclaredMethod treats as
            // an empty parameter list.
            if (params.size() == 0) {
                result.paramTypes = null;
            } else {
                result.paramTypes = params.toArray(new Class[0]);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean hasMethodSpec(Object act, String sig) {
        FunctionSignature spec = parseSignature(sig);
        if (spec == null) { return false; }
        return hasMethod(act, spec.name, spec.paramTypes);
    }

    public static boolean hasMethod(Object act, String funcName, Class[] params) {
        try {
            Class actCls = act.getClass();
            // Only methods declared on the object's own class match; inherited methods are not
            // found by getDeclaredMethod.
            actCls.getDeclaredMethod(funcName, params);
            return true;
        } catch (Exception e) { }
        return false;
    }
}
