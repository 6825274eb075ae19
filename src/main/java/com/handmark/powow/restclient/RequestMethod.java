/*
 * Lists the four HTTP verbs a REST client request can be sent with.
 */
package com.handmark.powow.restclient;

public enum RequestMethod {
    DELETE, GET, POST, PUT
}
