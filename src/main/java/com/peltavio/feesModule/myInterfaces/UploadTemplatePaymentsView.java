/*
 * Receives the outcome of a template payments upload, either as error text or as the parsed
 * response.
 */
package com.peltavio.feesModule.myInterfaces;

import com.peltavio.feesModule.models.UploadTemplatePayments.response.UploadTemplatePaymentsResponse;

public interface UploadTemplatePaymentsView {

    void onUploadTemplatePaymentsError(String error);

    void onUploadTemplatePaymentsSuccess(UploadTemplatePaymentsResponse uploadTemplatePaymentsResponse);
}
