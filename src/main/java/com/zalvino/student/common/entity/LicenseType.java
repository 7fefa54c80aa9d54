/*
 * Enumerates driving-licence classes, each carrying a text label, a numeric code, a two-digit
 * lesson code and two drawable resources. Gson maps each constant from either its name or its
 * numeric code as a string. valueOf(int) and fromText do the same lookups in code and return null
 * when nothing matches. getLicenseType expands one class into the classes listed with it, and
 * LicenseTypeText groups classes under a vehicle-category label.
 */
package com.zalvino.student.common.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public enum LicenseType {
    /**
     * Gson reads either "A1" or "1" as this constant and writes "A1". Each alternate number equals
     * the constant's code argument, so JSON lookup and valueOf(int) agree.
     */
    @SerializedName(value = "A1", alternate = "1")
    A1("A1", 1, "01", R.drawable.ic_license_type_a1, R.drawable.ic_license_type_a1_purple),
    @SerializedName(value = "A2", alternate = "2")
    A2("A2", 2, "02", R.drawable.ic_license_type_a2, R.drawable.ic_license_type_a2_purple),
    @SerializedName(value = "A3", alternate = "3")
    A3("A3", 3, "03", R.drawable.ic_license_type_a3, R.drawable.ic_license_type_a3_purple),
    @SerializedName(value = "B1", alternate = "4")
    B1("B1", 4, "11", R.drawable.ic_license_type_b1, R.drawable.ic_license_type_b1_purple),
    @SerializedName(value = "B2", alternate = "5")
    B2("B2", 5, "12", R.drawable.ic_license_type_b2, R.drawable.ic_license_type_b2_purple),
    @SerializedName(value = "C1", alternate = "6")
    C1("C1", 6, "21", R.drawable.ic_license_type_c1, R.drawable.ic_license_type_c1_purple),
    @SerializedName(value = "C2", alternate = "7")
    C2("C2", 7, "22", R.drawable.ic_license_type_c2, R.drawable.ic_license_type_c2_purple),
    @SerializedName(value = "C3", alternate = "8")
    C3("C3", 8, "23", R.drawable.ic_license_type_c3, R.drawable.ic_license_type_c3_purple),
    @SerializedName(value = "C4", alternate = "9")
    C4("C4", 9, "24", R.drawable.ic_license_type_c4, R.drawable.ic_license_type_c4_purple),
    @SerializedName(value = "C5", alternate = "10")
    C5("C5", 10, "25", R.drawable.ic_license_type_c5, R.drawable.ic_license_type_c5_purple),
    /**
     * D, E and F use single-letter labels and lesson codes 31 to 33, with numeric codes continuing
     * at 11 to 13.
     */
    @SerializedName(value = "D", alternate = "11")
    D("D", 11, "31", R.drawable.ic_license_type_d, R.drawable.ic_license_type_d_purple),
    @SerializedName(value = "E", alternate = "12")
    E("E", 12, "32", R.drawable.ic_license_type_e, R.drawable.ic_license_type_e_purple),
    @SerializedName(value = "F", alternate = "13")
    F("F", 13, "33", R.drawable.ic_license_type_f, R.drawable.ic_license_type_f_purple);


    @SerializedName(value = "M", alternate = "14")
    public String desc;
    /**
     * Numeric code from 1 to 13, matched by valueOf(int) and by the alternate JSON names.
     */
    public int code;
    /**
     * Two-digit string, for example "12" for B2; it is not derived from code.
     */
    public String lessonCode;
    /**
     * resourceId is the plain icon drawable, and resourceId2 is the _purple variant of the same
     * icon.
     */
    public int resourceId;
    public int resourceId2;

    LicenseType(String desc, int code, String lessonCode, int resourceId, int resourceId2) {
        this.desc = desc;
        this.code = code;
        this.lessonCode = lessonCode;
        this.resourceId = resourceId;
        this.resourceId2 = resourceId2;
    }

    /**
     * Overloads the compiler-generated valueOf(String) with a lookup by code. For example, 5
     * returns B2, while 0, 14 or any negative value returns null.
     */
    public static LicenseType valueOf(int code) {
        switch (code) {
            case 1:
                return A1;
            case 2:
                return A2;
            case 3:
                return A3;
            case 4:
                return B1;
            case 5:
                return B2;
            case 6:
                return C1;
            case 7:
                return C2;
            case 8:
                return C3;
            case 9:
                return C4;
            case 10:
                return C5;
            case 11:
                return D;
            case 12:
                return E;
            case 13:
                return F;
            default:
                return null;
        }
    }

    /**
     * Matches the exact, case-sensitive label: "C1" gives C1, while "c1", " C1" or "M" give null.
     * A null argument throws NullPointerException from equals.
     */
    public static LicenseType fromText(String text) {
        if (text.equals("A1")) {
            return A1;
        } else if (text.equals("A2")) {
            return A2;
        } else if (text.equals("A3")) {
            return A3;
        } else if (text.equals("B1")) {
            return B1;
        } else if (text.equals("B2")) {
            return B2;
        } else if (text.equals("C1")) {
            return C1;
        } else if (text.equals("C2")) {
            return C2;
        } else if (text.equals("C3")) {
            return C3;
        } else if (text.equals("C4")) {
            return C4;
        } else if (text.equals("C5")) {
            return C5;
        } else if (text.equals("D")) {
            return D;
        } else if (text.equals("E")) {
            return E;
        } else if (text.equals("F")) {
            return F;
        }
        return null;
    }

    /**
     * Builds a fresh list of the classes grouped with the given one, starting with the class
     * itself; for example, B2 yields [B2, C1, C2, C3, C4]. C5, D, E and F have no case and yield
     * an empty list, and a null argument throws NullPointerException from the switch.
     */
    public static List<LicenseType> getLicenseType(LicenseType cusLicenseType) {
        List<LicenseType> list = new ArrayList<>();

        switch (cusLicenseType) {
            // A1 lists A3 and the B and C classes up to C4, but neither A2 nor C5.
            case A1:

                list.add(LicenseType.A1);
                list.add(LicenseType.A3);
                list.add(LicenseType.B1);
                list.add(LicenseType.B2);
                list.add(LicenseType.C1);
                list.add(LicenseType.C2);
                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case A2:

                list.add(LicenseType.A2);
                list.add(LicenseType.B1);
                list.add(LicenseType.B2);
                list.add(LicenseType.C1);
                list.add(LicenseType.C2);
                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case A3:

                list.add(LicenseType.A3);
                list.add(LicenseType.C1);
                list.add(LicenseType.C2);
                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case B1:

                list.add(LicenseType.B1);
                list.add(LicenseType.C1);
                list.add(LicenseType.C2);
                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case B2:

                list.add(LicenseType.B2);
                list.add(LicenseType.C1);
                list.add(LicenseType.C2);
                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case C1:

                list.add(LicenseType.C1);
                list.add(LicenseType.C2);
                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case C2:

                // C2 lists only itself, unlike C1, which also lists C2 to C4.
                list.add(LicenseType.C2);

                break;
            case C3:

                list.add(LicenseType.C3);
                list.add(LicenseType.C4);

                break;
            case C4:

                list.add(LicenseType.C4);

                break;

        }
        return list;
    }

    /**
     * Any type not listed falls to the default text, including C1 to C5. A null
     * argument throws NullPointerException.
     */
    public static String LicenseTypeText(LicenseType cusLicenseType) {
        switch (cusLicenseType) {
            // Written first, but it still applies only when no case below matches.
            default:
                return "小车";
            case A2:
            case B2:
                return "货车";
            case A1:
            case A3:
            case B1:
                return "客车";

            case D:
            case E:
            case F:
                return "摩托";

        }
    }

    /**
     * Returns desc, which for every constant equals its name, so printing B2 gives "B2".
     */
    @NonNull
    @Override
    public String toString() {
        return desc;
    }
}
