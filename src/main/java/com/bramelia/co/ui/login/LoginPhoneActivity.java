package com.bramelia.co.ui.login;

/**
 * The Me tab's phone row opens the login under this name; the login itself is RegisterActivity's.
 */
public class LoginPhoneActivity extends RegisterActivity {
}
