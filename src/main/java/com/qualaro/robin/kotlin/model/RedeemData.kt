package com.qualaro.robin.kotlin.model

/** The data of a Growave redeem answer (RedeemResponse.data); no screen in the tree reads its fields. */
class RedeemData
