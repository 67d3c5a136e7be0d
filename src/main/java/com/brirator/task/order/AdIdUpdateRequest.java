package com.brirator.task.order;

/**
 * Uploads the Adjust ad id. The id and the install's unique id travel in basicInfo.
 */
public class AdIdUpdateRequest extends BaseRequest {
}
