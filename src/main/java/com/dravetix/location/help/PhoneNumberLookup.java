/*
 * Looks up the carrier and region of a mobile number in a SQLite file, phone.db, under the given
 * package's private files directory, opened read-only on each call. A number matching the mobile
 * pattern is looked up by its seven-digit prefix in phones. The type column there maps to a
 * carrier label, and the region id is then resolved in regions to a province, city and area. Any
 * other number returns the bean without setting any field.
 */
package com.dravetix.location.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravetix.location.bean.NumberAddressBean;

public class PhoneNumberLookup {

    public static NumberAddressBean queryAddress(String number, String packageName) {

        NumberAddressBean addressBean = new NumberAddressBean();

        String path = "/data/data/" + packageName + "/files/phone.db";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);

        // Accepts 11 digits, starting with 1, with a second digit of 3, 4, 5, 7 or 8. For example,
        // 13812345678 gives the prefix 1381234.
        if (number.matches("^1[34578]\\d{9}$")) {
            // phones are looked up by their first seven digits
            Cursor cursor = db.rawQuery("select * from phones where number=?", new String[]{number.substring(0, 7)});
            if (cursor.moveToNext()) {
                // Column 3 holds the region id and column 2 the carrier code. A code outside 1 to
                // 6 leaves the type unset, but the region is still looked up.
                String regionId = cursor.getString(3);
                int type = cursor.getInt(2);

                switch (type) {
                    case 1:
                        addressBean.setType("移动");
                        break;
                    case 2:
                        addressBean.setType("联通");
                        break;
                    case 3:
                        addressBean.setType("电信");
                        break;
                    case 4:
                        addressBean.setType("电信虚拟运营商");
                        break;
                    case 5:
                        addressBean.setType("联通虚拟运营商");
                        break;
                    case 6:
                        addressBean.setType("移动虚拟运营商");
                        break;
                }

                // The first cursor is closed before the variable is reused. The close after the if
                // then covers either the regions cursor or a phones cursor that found no row.
                cursor.close();
                cursor = db.rawQuery("select * from regions where id=?", new String[]{regionId});
                if (cursor.moveToNext()) {
                    String city = cursor.getString(2);
                    String province = cursor.getString(1);
                    addressBean.setCity(city);
                    addressBean.setProvince(province);
                    String area = cursor.getString(4);
                    addressBean.setArea(area);
                }
            }
            cursor.close();
        }else if (number.length() == 3){
            if ("110".equals(number)) {

            }else if ("120".equals(number)) {

            }
        }
        db.close();
        return addressBean;
    }
}
