package com.brirator.task.pay.order;

/**
 * Answer to the ad id upload. Only the base fields are sent.
 */
public class AdIdUpdateResponse extends TaskBase {
}
