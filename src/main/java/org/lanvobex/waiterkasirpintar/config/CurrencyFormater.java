/*
 * Turns a Double into display text using the default locale's number format, with at most two
 * fraction digits. cur also adds a currency symbol kept in the login preference file, and fills
 * that symbol from the device locale the first time it runs. Utils maps each currency to one
 * locale, so the symbol appears in that currency's own form.
 */
package org.lanvobex.waiterkasirpintar.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.NumberFormat;
import java.util.Comparator;
import java.util.Currency;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class CurrencyFormater {
    public static String cur(Context mContext, Double mCost) {

        String dollarString = "";
        Locale locale = mContext.getResources().getConfiguration().locale;
        SharedPreferences pengaturan = mContext.getSharedPreferences(Config.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Runs only while no symbol is stored. Currency.getInstance throws
        // IllegalArgumentException when the locale's country has no ISO 3166 code.
        if(pengaturan.getString(Config.PENGATURAN_CURRENCY,"").equals("")){
            SharedPreferences.Editor changeSharedPref = pengaturan.edit();

            //mapping to get currency Symbol only based on the currency locale
            String currencySymbol = Utils.getCurrencySymbol(Currency.getInstance(locale).getCurrencyCode());
            changeSharedPref.putString(Config.PENGATURAN_CURRENCY, currencySymbol);
            changeSharedPref.putString(Config.PENGATURAN_CURRENCY_COUNTRY, mContext.getResources().getConfiguration().locale.getDisplayCountry());
            changeSharedPref.putString(Config.PENGATURAN_CURRENCY_CODE, Currency.getInstance(locale).getCurrencyCode());

            changeSharedPref.apply();
        }
        try {
            // mCost must not be null: a null throws NullPointerException here, which this catch
            // does not handle.
            dollarString = (mCost).toString();
        } catch (NumberFormatException nfe) {

        }
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setParseIntegerOnly(true);
        // Grouping and digits follow the default locale, with half-even rounding. For example,
        // 1234.567 under a US locale gives 1,234.57, and with the symbol $ the result is $
        // 1,234.57. setParseIntegerOnly affects only parsing, not this format call.
        String dollarValue = formatter.format(Double.parseDouble(dollarString));
        return  pengaturan.getString(Config.PENGATURAN_CURRENCY, "") + " " + dollarValue ;
    }
    public static String curNumber(Context mContext, Double mCost) {
        String dollarString = "";
        try {
            dollarString = (mCost).toString();
        } catch (NumberFormatException nfe) {}
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setParseIntegerOnly(true);
        String dollarValue = formatter.format(Double.parseDouble(dollarString));
        return dollarValue;
    }

    static class Utils {

        public static SortedMap<Currency,Locale> currencyLocaleMap;
        static {
            currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
                @Override
                public int compare(Currency c1, Currency c2) {
                    return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
                }
            });
            // Locales without a usable currency throw and are skipped. For a currency used by
            // several locales, the last locale listed replaces the earlier ones.
            for (Locale locale : Locale.getAvailableLocales()) {
                try {
                    Currency currency = Currency.getInstance(locale);
                    currencyLocaleMap.put(currency, locale);
                } catch (Exception e) {
                }
            }
        }

        public static String getCurrencySymbol(String currencyCode){
            Currency c1 = Currency.getInstance(currencyCode);
            System.out.println(currencyCode+":-"+c1.getSymbol(currencyLocaleMap.get(c1)));
            // A currency with no locale in the map passes null, and getSymbol then throws
            // NullPointerException.
            return c1.getSymbol(currencyLocaleMap.get(c1));
        }
    }
}
