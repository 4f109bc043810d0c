package com.peltavio.assessments.verifyHallTicket.models.response;

/** Answer of the hall ticket check; nothing of it is read. */
public class VerifyHallTicketOutput {
}
