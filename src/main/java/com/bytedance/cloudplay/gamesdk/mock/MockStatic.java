/*
 * Holds the fixed token string that the login-success mock case returns as its token parameter.
 */
package com.bytedance.cloudplay.gamesdk.mock;

public class MockStatic {

    public static final String MOCK_TOKEN =
            "4wCCjXN711APO6pjqMqf3b4Z05e/e9VmgepmzxZPqlir2nlmnfnOD1fUGDKm0GhAayxJQu/pUMDz6GZ6gMLT2wbIs25A0xjsZGBpEbg+GFuODjhKQUA2naJ9mkYrPnwPeoyKFEr2sytLpOxTsQtkFg==";
}
