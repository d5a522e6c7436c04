package com.w6s.model.table

import java.io.Serializable

/** A category of the template centre's templates. */
interface TableCategory : Serializable
