/*
 * Builds a CurrencyRate for a symbol from two preference strings. The amount is read under the
 * symbol's own key and defaults to "0". The USD rate is read under that key with "-usd" appended
 * and defaults to an empty string. A null from getString is replaced by the same defaults.
 */
package app.wallet;

import android.content.SharedPreferences;

import com.melvodex.wallet.currency.Symbol;

import app.currency.CurrencyRate;

public final class CurrencyRateReader {
   public SharedPreferences prefs;

   public final CurrencyRate loadRate(Symbol symbol) {
      String amount = "0";
      String stored = this.prefs.getString(symbol.getSymbolValue(), "0");
      if (stored != null) {
         amount = stored;
      }

      StringBuilder usdKey = new StringBuilder();
      usdKey.append(symbol.getSymbolValue());
      usdKey.append("-usd");
      String storedUsd = this.prefs.getString(usdKey.toString(), "");

      String usdRate = storedUsd;
      if (storedUsd == null) {
         usdRate = "";
      }

      return new CurrencyRate(symbol, amount, usdRate);
   }
}
