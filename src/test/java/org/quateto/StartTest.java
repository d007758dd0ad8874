/*
 * Starts the program three ways: with nothing stored it shows the registration form, with the
 * given stored pairs it shows HomeForm, and once registered it shows the login form.
 */
package org.quateto;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsRegistrationHomeOrLogin() throws Exception {
        Phone.start();
        Phone.waitFor(d -> d instanceof MainMenu && "Registration No.".equals(d.getTitle()), "registration form");

        Phone.start("Damage", "Damage", "Regis", "Reg");
        Phone.waitFor(HomeForm.class);

        Phone.startRegistered();
        assertTrue(Phone.text(Phone.waitFor(LoginForm2.class)).contains("Agent"));
    }
}
