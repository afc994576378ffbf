// Stand-in for the Facebook SDK, which cannot be had here: only the members the app calls.
package com.facebook.login;

public class LoginManager {
}
