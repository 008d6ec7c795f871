/*
 * Carries an IAPError, using its lowercase value as the exception message.
 */
package com.melvodex.iap

class IAPException(val error: IAPError): Exception(error.value) {}
