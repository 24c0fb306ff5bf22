/*
 * Declares a service that takes all its transfer behaviour unchanged from EasyTransferService.
 */
package com.vivo.audiofx.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class AudioFxEasyTransferService extends EasyTransferService {
}
