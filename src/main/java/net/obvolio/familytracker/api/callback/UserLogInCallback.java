/*
 * Specializes UserCallback with ApiError as its error type, keeping three parameters open.
 */
package net.obvolio.familytracker.api.callback;

import net.obvolio.familytracker.api.core.ApiError;
import net.obvolio.familytracker.callback.UserCallback;

public interface UserLogInCallback<T, K, Y> extends UserCallback<T, K, Y, ApiError>{
}
