/*
 * Declares an empty controller that adds nothing to BaseController.
 */
package com.pelsatra.lotu.net.controller;

import com.pelsatra.lotu.net.BaseController;

public class LotuController extends BaseController {
}
