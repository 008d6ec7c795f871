/*
 * Names the two kinds of wallet transaction: earning and spending.
 */
package com.melvodex.wallet.transaction

enum class TransactionType {
    EARN, SPEND
}
