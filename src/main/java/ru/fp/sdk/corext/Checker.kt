package ru.fp.sdk.corext

/** Source of the device values BatchSender puts in each batch header (see CheckerImpl). */
interface Checker
