// Backend stand-in: fee rows, receipt months and a fee's receipt details (seed: seed/fees.json).
package com.peltavio.stub;

import static com.peltavio.stub.StubServer.fail;
import static com.peltavio.stub.StubServer.obj;
import static com.peltavio.stub.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FeeRoutes {

    public static void register(StubServer s) {
        s.post("api/fetchFeeReceiptMonths", q -> {
            JsonElement months = s.area("fees").getAsJsonObject("receiptMonths").get(String.valueOf(q.s("admissionNumber")));
            return months == null ? fail("No fee receipts found") : ok(months);
        });
        s.post("api/fetchStudentFees", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("fees", "studentFees")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("studentId").getAsLong() == q.l("studentId")) {
                    JsonObject t = StubServer.find(s.list("fees", "templates"), "templateId", f.get("templateId").getAsInt());
                    out.add(obj("templateId", f.get("templateId"), "templateName", t.get("templateName"), "monthId", f.get("monthId"),
                            "monthName", f.get("monthName"), "amount", String.valueOf(total(t)), "dueDate", f.get("dueDate"),
                            "feePaidStatus", f.get("feePaidStatus")));
                }
            }
            return StubServer.env(out.size() > 0, out.size() > 0 ? "Success" : "No fees found", out);
        });
        s.post("api/fetchTemplateDetailsForParent2", q -> {
            JsonObject f = null;
            for (JsonElement e : s.list("fees", "studentFees")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("studentId").getAsLong() == q.l("studentId") && c.get("templateId").getAsInt() == q.i("templateId")
                        && c.get("monthId").getAsInt() == q.i("monthId")) {
                    f = c;
                }
            }
            JsonObject st = s.user(q.l("studentId"));
            if (f == null || st == null) {
                return fail("Fee details not found");
            }
            JsonObject t = StubServer.find(s.list("fees", "templates"), "templateId", q.i("templateId"));
            boolean paid = f.get("feePaidStatus").getAsInt() == 1;
            double total = total(t), fine = f.get("fine").getAsDouble();
            JsonObject d = obj("schoolPic", s.area("fees").get("schoolPic"), "schoolName", s.area("login").getAsJsonObject("school").get("schoolName"),
                    "schoolAddress", s.area("fees").get("schoolAddress"), "studentName", st.get("profileName"), "classSection", st.get("className"),
                    "roll", st.get("rollNumber"), "transactionPeriod", f.get("monthName"), "admissionNumber", st.get("admissionNumber"),
                    "receiptNumber", paid ? f.get("receiptNumber").getAsString() : "NA", "dueDate", f.get("dueDate"),
                    "paidOn", paid ? f.get("paidOn") : null, "paidStatus", paid ? "Paid" : "Unpaid",
                    "modeOfPayment", paid ? f.get("modeOfPayment") : "", "transactionId", paid ? f.get("transactionId") : "",
                    "description", t.get("templateName"), "total", total + fine, "paidAmount", paid ? total + fine : 0,
                    "onlinePaymentCharges", 0, "totalToBePaid", total, "fine", fine, "fee", t.get("fee"), "canPay", !paid);
            return obj("isOk", true, "message", "Success", "responseObject", d);
        });
    }

    static double total(JsonObject template) {
        double sum = 0;
        for (JsonElement i : template.getAsJsonArray("fee")) {
            sum += i.getAsJsonObject().get("amount").getAsDouble();
        }
        return sum;
    }
}
