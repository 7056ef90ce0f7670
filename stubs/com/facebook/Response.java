// Stand-in for the Facebook SDK's Response (sign-in services are not rebuilt).
package com.facebook;

public class Response {
}
