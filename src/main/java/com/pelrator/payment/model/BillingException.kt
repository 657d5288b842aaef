/*
 * Exception whose message has the billing response code appended after a pipe.
 */
package com.pelrator.payment.model

class BillingException(
    message: String, responseCode: Int
) : Exception("$message | code: $responseCode")
