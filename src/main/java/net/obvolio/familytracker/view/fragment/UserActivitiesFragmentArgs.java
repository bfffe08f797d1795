/*
 * Carries the single required circleMemberId string for the user-activities screen between a
 * navigation Bundle and a typed getter. fromBundle reads and checks a Bundle, toBundle writes the
 * stored value back into a new one, and the nested Builder creates instances in code or copies an
 * existing one; each object keeps its own String-keyed map. An absent or null circleMemberId
 * causes IllegalArgumentException in fromBundle and in the Builder setters, so instances made
 * through them always contain a non-null member id.
 */
package net.obvolio.familytracker.view.fragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class UserActivitiesFragmentArgs implements NavArgs {
    /**
     * Maps argument names to String values, which the getter and toBundle cast back on read.
     */
    private final HashMap arguments = new HashMap();

    private UserActivitiesFragmentArgs() {
    }

    private UserActivitiesFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static UserActivitiesFragmentArgs fromBundle(Bundle bundle) {
        UserActivitiesFragmentArgs __result = new UserActivitiesFragmentArgs();
        // The class loader is set before lookup so that values unparcelled from the Bundle resolve
        // against this app's classes.
        bundle.setClassLoader(UserActivitiesFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("circleMemberId")) {
            String circleMemberId;
            circleMemberId = bundle.getString("circleMemberId");
            if (circleMemberId == null) {
                throw new IllegalArgumentException("Argument \"circleMemberId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("circleMemberId", circleMemberId);
        } else {
            // The member id has no default, so a Bundle missing it fails here instead of producing
            // an instance with a null id.
            throw new IllegalArgumentException("Required argument \"circleMemberId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public String getCircleMemberId() {
        return (String) arguments.get("circleMemberId");
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Instances from fromBundle or the Builder always hold the key, so the member id is always
        // written.
        if (arguments.containsKey("circleMemberId")) {
            String circleMemberId = (String) arguments.get("circleMemberId");
            __result.putString("circleMemberId", circleMemberId);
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
        UserActivitiesFragmentArgs that = (UserActivitiesFragmentArgs) object;
        // Instances are equal only when both hold the key and their ids match by String.equals.
        if (arguments.containsKey("circleMemberId") != that.arguments.containsKey("circleMemberId")) {
            return false;
        }
        if (getCircleMemberId() != null ? !getCircleMemberId().equals(that.getCircleMemberId()) : that.getCircleMemberId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: circleMemberId "c" gives 31 * 1 + 99 = 130; equal ids give equal hashes,
        // consistent with equals.
        result = 31 * result + (getCircleMemberId() != null ? getCircleMemberId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserActivitiesFragmentArgs{"
                + "circleMemberId=" + getCircleMemberId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * The id must be supplied when the builder is created because no default exists for it.
         */
        public Builder(String circleMemberId) {
            if (circleMemberId == null) {
                throw new IllegalArgumentException("Argument \"circleMemberId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("circleMemberId", circleMemberId);
        }

        public Builder(UserActivitiesFragmentArgs original) {
            // Copies the original's map, so later setCircleMemberId calls on this builder do not
            // change the original.
            this.arguments.putAll(original.arguments);
        }

        public UserActivitiesFragmentArgs build() {
            // The private constructor copies the map, so builder changes after build are not seen
            // by instances already returned.
            UserActivitiesFragmentArgs result = new UserActivitiesFragmentArgs(arguments);
            return result;
        }

        public Builder setCircleMemberId(String circleMemberId) {
            // A null id is rejected here too, keeping the Builder under the same non-null rule as
            // fromBundle.
            if (circleMemberId == null) {
                throw new IllegalArgumentException("Argument \"circleMemberId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("circleMemberId", circleMemberId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public String getCircleMemberId() {
            return (String) arguments.get("circleMemberId");
        }
    }
}
