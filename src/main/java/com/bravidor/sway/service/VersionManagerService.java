/*
 * Declares an empty class that holds no state and defines no methods.
 */
package com.bravidor.sway.service;

public class VersionManagerService {
}
