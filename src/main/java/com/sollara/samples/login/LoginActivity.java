/*
 * Subclasses LoginTabActivity with no members, so all of its behavior is inherited.
 */
package com.sollara.samples.login;

import com.sollara.infra.auth.ui.activity.LoginTabActivity;

public class LoginActivity extends LoginTabActivity {
}
