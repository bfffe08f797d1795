/*
 * Holds two optional strings, phoneNumber and phoneCode, for the phone verification screen and
 * converts them between a navigation Bundle and typed getters. fromBundle fills each absent key
 * with a single-space default, so its instances hold both keys, while a null value under a present
 * key throws IllegalArgumentException. The nested Builder starts empty and stores a value only
 * when a setter runs; its result may lack keys, so the getters return null, yet toBundle still
 * writes the single-space default. equals and hashCode cover both values, phoneNumber first and
 * then phoneCode.
 */
package net.obvolio.familytracker.view.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PhoneNumberVerificationFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; it may hold zero, one or both keys depending on how the instance was
     * made.
     */
    private final HashMap arguments = new HashMap();

    private PhoneNumberVerificationFragmentArgs() {
    }

    private PhoneNumberVerificationFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static PhoneNumberVerificationFragmentArgs fromBundle(Bundle bundle) {
        PhoneNumberVerificationFragmentArgs __result = new PhoneNumberVerificationFragmentArgs();
        // Setting the class loader before reading lets parcelled values in the Bundle be resolved
        // with this app's classes.
        bundle.setClassLoader(PhoneNumberVerificationFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("phoneNumber")) {
            String phoneNumber;
            phoneNumber = bundle.getString("phoneNumber");
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("phoneNumber", phoneNumber);
        } else {
            // An absent key gets the single-space default rather than null, so getPhoneNumber
            // never returns null for an instance built from a Bundle.
            __result.arguments.put("phoneNumber", " ");
        }
        if (bundle.containsKey("phoneCode")) {
            String phoneCode;
            phoneCode = bundle.getString("phoneCode");
            // A key that is present but holds null is treated as an error, unlike a missing key,
            // which takes the default.
            if (phoneCode == null) {
                throw new IllegalArgumentException("Argument \"phoneCode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("phoneCode", phoneCode);
        } else {
            __result.arguments.put("phoneCode", " ");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getPhoneNumber() {
        return (String) arguments.get("phoneNumber");
    }

    @SuppressWarnings("unchecked")
    public String getPhoneCode() {
        return (String) arguments.get("phoneCode");
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // An instance from Builder() with no setters called reaches both else branches, so the
        // output Bundle always has both keys.
        if (arguments.containsKey("phoneNumber")) {
            String phoneNumber = (String) arguments.get("phoneNumber");
            __result.putString("phoneNumber", phoneNumber);
        } else {
            __result.putString("phoneNumber", " ");
        }
        if (arguments.containsKey("phoneCode")) {
            String phoneCode = (String) arguments.get("phoneCode");
            __result.putString("phoneCode", phoneCode);
        } else {
            __result.putString("phoneCode", " ");
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PhoneNumberVerificationFragmentArgs that = (PhoneNumberVerificationFragmentArgs) object;
        // An instance from an empty Builder lacks both keys while one from fromBundle holds the
        // single-space defaults, so these presence checks make the two unequal even though their
        // toBundle results match.
        if (arguments.containsKey("phoneNumber") != that.arguments.containsKey("phoneNumber")) {
            return false;
        }
        if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) {
            return false;
        }
        if (arguments.containsKey("phoneCode") != that.arguments.containsKey("phoneCode")) {
            return false;
        }
        if (getPhoneCode() != null ? !getPhoneCode().equals(that.getPhoneCode()) : that.getPhoneCode() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
        // Example: phoneNumber "1" and phoneCode "2" give 31 * 1 + 49 = 80, then 31 * 80 + 50 =
        // 2530; swapping the values gives 2560, so the order of fields matters.
        result = 31 * result + (getPhoneCode() != null ? getPhoneCode().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PhoneNumberVerificationFragmentArgs{"
                + "phoneNumber=" + getPhoneNumber()
                + ", phoneCode=" + getPhoneCode()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Unlike fromBundle, no defaults are stored here, so the getters return null until the
         * matching setter runs.
         */
        public Builder() {
        }

        public Builder(PhoneNumberVerificationFragmentArgs original) {
            // Copies the original's map, keys and defaults included, so changes made through this
            // builder stay separate from the original.
            this.arguments.putAll(original.arguments);
        }

        public PhoneNumberVerificationFragmentArgs build() {
            // The constructor copies the builder's map, so setters called after build leave the
            // returned instance unchanged.
            PhoneNumberVerificationFragmentArgs result = new PhoneNumberVerificationFragmentArgs(arguments);
            return result;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("phoneNumber", phoneNumber);
            return this;
        }

        public Builder setPhoneCode(String phoneCode) {
            if (phoneCode == null) {
                throw new IllegalArgumentException("Argument \"phoneCode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("phoneCode", phoneCode);
            return this;
        }

        @SuppressWarnings("unchecked")
        public String getPhoneNumber() {
            return (String) arguments.get("phoneNumber");
        }

        @SuppressWarnings("unchecked")
        public String getPhoneCode() {
            return (String) arguments.get("phoneCode");
        }
    }
}
