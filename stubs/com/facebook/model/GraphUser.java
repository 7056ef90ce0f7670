// Stand-in for the Facebook SDK's GraphUser (sign-in services are not rebuilt).
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();
}
